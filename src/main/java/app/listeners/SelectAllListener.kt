/*
 * Toggles by comparing the selection size with the number of selectable items. It then clears the
 * selection, refills it when selecting all, tells the adapter's listener and redraws every cell.
 */
package app.listeners

import android.view.View
import app.filelist.FolderPickerFragment
import app.filelist.MediaPickerFragment
import app.privatefolder.AppConstants
import model.FileInfo

/**
 * The pickers' select-all mark: selects every folder (folder picker) or every photo and video
 * (media picker), or clears the selection when everything was selected.
 */
class SelectAllListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (target) {
            is FolderPickerFragment -> {
                val adapter = target.adapter ?: return
                // Selection is kept as path hash codes; for example, 4 of 5 folders ticked means
                // select all, while 5 of 5 means clear.
                val selectAll = adapter.selectedKeys.size < adapter.itemCount
                adapter.selectedKeys.clear()
                if (selectAll) adapter.items.forEach { adapter.selectedKeys.add(it.path.hashCode()) }
                adapter.listener.onSelectionChanged(adapter.selectedCount, selectAll)
                adapter.notifyDataSetChanged()
            }
            is MediaPickerFragment -> {
                val adapter = target.mediaAdapter ?: return
                // Only the FileInfo entries of mediaList count, so other entries never get
                // selected.
                val files = target.mediaList.filterIsInstance<FileInfo>()
                val selectAll = AppConstants.selectedMedia.size < files.size
                // AppConstants.selectedMedia is the same collection the hide button reads.
                AppConstants.selectedMedia.clear()
                if (selectAll) AppConstants.selectedMedia.addAll(files)
                adapter.listener.onSelectionChanged(AppConstants.selectedMedia.size, selectAll)
                adapter.notifyDataSetChanged()
            }
        }
    }
}
