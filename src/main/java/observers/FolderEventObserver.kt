/*
 * A lifecycle Observer bound to one file-list fragment.
 */
package observers

import androidx.lifecycle.Observer
import app.filelist.VideoFileListFragment
import app.helpers.ToastUtils

/**
 * An album's file list hears the hide result (its contents changed elsewhere): the result is shown
 * and the files are loaded again. A null result (already shown in a dialog) only reloads.
 */
class FolderEventObserver(private val fragment: VideoFileListFragment, private val kind: Int) : Observer<String?> {
    override fun onChanged(value: String?) {
        // Nothing is shown or reloaded unless fragment.U2() returns true, so a notice arriving at
        // other times is dropped.
        if (fragment.U2()) {
            if (value != null) ToastUtils.showToastText(fragment.requireContext(), value, false, false)
            fragment.loadData()
        }
    }
}
