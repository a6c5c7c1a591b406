/*
 * Handles the result of creating a private folder from the vault list fragment, and does nothing
 * while the fragment is inactive. An id of -1 only refreshes the list. Any other id follows a path
 * chosen by the fragment's selectMode and selectionPickerMode flags.
 */
package app.filelist;

import app.config.Analytics;
import app.config.LocaleUtils;
import app.privatefolder.FolderInfo;
import app.privatefolder.FolderInfoParcel;
import app.privatefolder.VaultTask;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

import java.util.List;

public class NewAlbumCallback implements VaultTask.ResultHandler {
    public final PrivateListFragment fragment;

    public NewAlbumCallback(PrivateListFragment privateListFragment) {
        this.fragment = privateListFragment;
    }

    @Override
    public void onResult(FolderInfo folderInfo) {
        if (this.fragment.isActive()) {
            if (folderInfo.id != -1) {
                // The analytics event is logged only when the current locale's language is
                // English.
                if ("en".equalsIgnoreCase(LocaleUtils.getCurrentLocale(this.fragment.requireActivity()).getLanguage())) {
                    Analytics.logSelectContent(this.fragment.requireActivity(), "vault_newablum_ok", folderInfo.name);
                }
                PrivateListFragment privateListFragment = this.fragment;
                // With both flags off, the new folder goes to the folder picker along with the
                // current folder count, which is 0 when the list is null. The method then returns
                // without a refresh.
                if (!privateListFragment.selectMode) {
                    boolean pickerMode = privateListFragment.selectionPickerMode;
                    if (!pickerMode) {
                        if (!pickerMode) {
                            FolderInfoParcel parcel = new FolderInfoParcel(folderInfo);
                            List<FolderInfo> list = this.fragment.folders;
                            PrivateFolderActivity.showFolderPicker(privateListFragment, parcel, true, list != null ? list.size() : 0);
                            return;
                        }
                        return;
                    }
                }
                // Reached when either flag is set. Only picker mode opens the new folder, and both
                // cases refresh; for example, selectMode true with picker mode off just refreshes.
                if (privateListFragment.selectionPickerMode) {
                    PrivateListFragment.openFolder(privateListFragment, folderInfo);
                }
                this.fragment.refresh(true);
                return;
            }
            this.fragment.refresh(true);
        }
    }
}
