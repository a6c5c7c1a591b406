/*
 * Routes the button by kind. Kind 9 hands the shared AppConstants.selectedMedia to the media
 * picker's own hideFiles. Kind 8 scans the ticked folders itself, turns each direct photo or video
 * into a FileInfo and passes them to VaultLoader under the album's key. FolderHideCallback then
 * turns the loader's result into a message on the activity's FolderViewModel and closes the
 * picker.
 */
package app.listeners

import android.view.View
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.filelist.FolderPickerFragment
import app.filelist.FolderViewModel
import app.filelist.MediaPickerFragment
import app.privatefolder.AppConstants
import app.privatefolder.VaultLoader
import app.privatefolder.VaultTask
import com.zennolix.fingerprint.protector.master.R
import filters.Filters
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity
import model.FileInfo
import java.io.File

/**
 * The pickers' hide button. Kind 9 (media picker): the selected photos and videos go into the
 * album being filled. Kind 8 (folder picker): every photo and video of the selected device folders
 * goes into the album the picker was opened for; with none (the vault's own Import), the "Add to"
 * album list asks for one first, as the media picker's hide does, and the album picked or made
 * there comes back to the picker, which hides into it.
 */
class HideClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Any kind other than 8 or 9 makes the click do nothing.
        when (kind) {
            9 -> {
                val picker = target as MediaPickerFragment
                // Nothing happens when U2() is false or no item is selected.
                if (!picker.U2() || AppConstants.selectedMedia.isEmpty()) return
                // The selection is copied, so the list handed on doesn't follow later changes to
                // AppConstants.selectedMedia.
                picker.hideFiles(ArrayList(AppConstants.selectedMedia), picker.folderInfo, true)
            }
            8 -> {
                val picker = target as FolderPickerFragment
                val album = picker.pickerConfig
                val adapter = picker.adapter
                if (!picker.U2() || adapter == null) return
                val files = ArrayList<FileInfo>()
                for (dir in adapter.items) {
                    if (!adapter.isSelected(dir)) continue
                    // listFiles gives null for a path that is not a readable folder, which skips
                    // it. Subfolders are not entered; only direct files count.
                    File(dir.path).listFiles()?.forEach { file ->
                        val image = Filters.isImage(file.name)
                        // A name is tested as a video only when it is not an image, so a name
                        // matching both filters becomes a photo.
                        val video = !image && Filters.isVideo(file.name)
                        if (file.isFile && (image || video)) {
                            files.add(FileInfo().apply {
                                name = file.name
                                path = file.absolutePath
                                folder = dir.filename
                                parentPath = dir.path
                                size = file.length()
                                dateModified = file.lastModified()
                                dateAdded = file.lastModified()
                                mediaType = if (video) FileInfo.TYPE_VIDEO else FileInfo.TYPE_PHOTO
                            })
                        }
                    }
                }
                // When no ticked folder holds a photo or video, the click does nothing and shows
                // no message.
                if (files.isEmpty()) return
                if (album == null) {
                    // folder_num falls back to 0 when that argument or the whole arguments bundle
                    // is missing.
                    PrivateFolderActivity.showPrivateList(picker, null, true, picker.arguments?.getInt("folder_num") ?: 0)
                    return
                }
                // The map has one entry, keyed by the album's path, or by its name when the path
                // is null.
                VaultLoader().load(hashMapOf(Pair(album.path ?: album.name, files as List<FileInfo>)),
                    FolderHideCallback(picker, files.size))
            }
        }
    }

    /**
     * Reports the folder picker's hiding: the result, worded as the media picker words it, goes to
     * the screen the picker closes to (an album or the album list), which shows it and loads its
     * files again.
     */
    private class FolderHideCallback(private val picker: FolderPickerFragment, private val total: Int) :
        VaultTask.ImportCallback {
        override fun onStart() {}
        override fun onPathChanged(path: String?) {}
        override fun onProgress(current: Int, total: Int) {}
        override fun onError(error: String?) {
            // A null error shows an empty toast text.
            if (picker.U2()) Toast.makeText(picker.requireContext(), error ?: "", Toast.LENGTH_SHORT).show()
        }

        override fun onResult(set: MutableSet<String>?, count: Int, failed: Int, error: String?, finished: Boolean) {
            if (!picker.U2()) return
            // For example, count 5 and failed 2 give the success-failed string with 5 and 2, while
            // failed 0 gives the plain success string with 5.
            var msg = if (failed > 0) picker.getString(R.string.lock_file_success_failed, count, failed) else picker.getString(R.string.lock_file_success, count)
            if (error != null) msg = "$msg $error"
            // The message goes to the activity-scoped FolderViewModel, so the screen left after
            // onBackPressed can read it.
            ViewModelProvider(picker.requireActivity(), ViewModelProvider.NewInstanceFactory())[FolderViewModel::class.java].pathLiveData.n(msg)
            picker.exitMultiSelect()
            picker.activity?.onBackPressed()
        }
    }
}
