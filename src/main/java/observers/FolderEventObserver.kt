package observers

import androidx.lifecycle.Observer
import app.filelist.VideoFileListFragment

/**
 * An album's file list hears that the album's contents changed elsewhere and loads them again.
 */
class FolderEventObserver(private val fragment: VideoFileListFragment, private val kind: Int) : Observer<Boolean?> {
    override fun onChanged(value: Boolean?) {
        if (value != null && fragment.U2()) {
            fragment.loadData()
        }
    }
}
