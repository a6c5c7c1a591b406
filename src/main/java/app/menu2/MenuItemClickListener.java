/*
 * Handles menu item clicks for a bottom actions bar over a video file list. The owner is cast to
 * BottomActionsLayout and its action listener to VideoFileListFragment. The item id then chooses
 * to edit, move or show properties of the files in the shared AppConstants.selectedFiles map.
 */
package app.menu2;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.n0_2;

import com.zennolix.fingerprint.protector.master.R;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.zl.views.BottomActionsLayout;

import java.util.ArrayList;
import java.util.HashMap;

import files.MapsImpl;
import app.filelist.VideoFileListFragment;

import app.ads.loader.AdIdUtils;
import app.config.Analytics;
import app.config.BackgroundExecutor;
import app.dialog2.PropertyDialog;
import app.privatefolder.AppConstants;

import collections.AdFiller;

import util3.d_2;

public final class MenuItemClickListener implements n0_2.d_2 {
    public final int menuType;
    public final Object owner;

    public MenuItemClickListener(Object owner, int menuType) {
        this.menuType = menuType;
        this.owner = owner;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // owner must be a BottomActionsLayout, and its listener a VideoFileListFragment, or the
        // casts below throw ClassCastException.
        BottomActionsLayout bottomActionsLayout = (BottomActionsLayout) owner;

        d_2.f(bottomActionsLayout, "this$0");
        int itemId = item.getItemId();
        if (itemId == R.id.edit) {
            BottomActionsLayout.ActionListener bottomActionsView = bottomActionsLayout.actionListener;
            if (bottomActionsView != null) {
                VideoFileListFragment fragment = (VideoFileListFragment) bottomActionsView;
                if (!AppConstants.selectedFiles.isEmpty()) {
                    // The edit work runs on the background executor, given the selected keys and
                    // values as two separate lists; an empty selection skips it.
                    BackgroundExecutor.getExecutor().execute(new MapsImpl(fragment, AdFiller.toList(AppConstants.selectedFiles.keySet()), AdFiller.toList(AppConstants.selectedFiles.values())));
                }
            }
        } else if (itemId == R.id.move) {
            BottomActionsLayout.ActionListener bottomActionsView = bottomActionsLayout.actionListener;
            if (bottomActionsView != null) {
                VideoFileListFragment presenter1 = (VideoFileListFragment) bottomActionsView;
                // Moving needs a non-empty selection and isActionAllowed. The click is logged and
                // the current folder id is passed in a one-element array.
                if (!AppConstants.selectedFiles.isEmpty() && presenter1.isActionAllowed()) {
                    Analytics.logSelectContent(presenter1.getHostActivity(), "file_move_click", "");
                    long[] jArr = new long[]{presenter1.folderInfo.id};
                    PrivateFolderActivity.showPrivateList(presenter1, jArr, false, 2);
                }
            }

        } else if (itemId == R.id.property) {
            BottomActionsLayout.ActionListener bottomActionsView = bottomActionsLayout.actionListener;
            if (bottomActionsView != null) {
                VideoFileListFragment fragment1 = (VideoFileListFragment) bottomActionsView;
                HashMap<String, String> hashMap = AppConstants.selectedFiles;
                if (!(hashMap == null || hashMap.isEmpty())) {
                    ArrayList arrayList = new ArrayList(AppConstants.selectedFiles.keySet());
                    PropertyDialog propertyDialog;
                    // With one selected key, the dialog gets that key and the last segment of its
                    // mapped value, or null if that value is empty. With more keys, it gets the
                    // whole key list and the folder mode.
                    if (arrayList.size() <= 1) {
                        String str = AppConstants.selectedFiles.get(arrayList.get(0));
                        propertyDialog = new PropertyDialog(fragment1.getHostActivity(), (String) arrayList.get(0), TextUtils.isEmpty(str) ? null : AdIdUtils.getLastSegment(str), false, 0);
                    } else {
                        propertyDialog = new PropertyDialog(fragment1.getHostActivity(), arrayList, false, fragment1.folderInfo.getMode());
                    }
                    Analytics.logSelectContent(fragment1.getHostActivity(), "file_property_click", "");
                }
            }
        }
        // true is returned for every item id, handled or not.
        return true;
    }
}
