/*
 * Three UI callbacks keyed by kind, each with two captured objects. Kind 10 offers the OTG
 * write-permission dialog for a path. Kind 11 finishes a delete in the media pager. Any other kind
 * finishes a folder picker refresh with a sorted directory list. The constructor order is first,
 * second, kind, and run casts first and second to the types the chosen branch expects.
 */
package app.runnables;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import actions.OtgPermissionCallback;

import com.zennolix.fingerprint.protector.master.R;

import app.dialog2.WritePermissionDialog;

import org.greenrobot.eventbus.EventBus;

import events.MediaDeletedEvent;

import app.filelist.FolderPickerFragment;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import app.helpers.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.storage.StorageAccessActivity;

public final class DeleteRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DeleteRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        // Kind 10 is handled in the outer else and kind 11 in the inner else; every other value
        // lands here.
        if (i != 10) {
            if (i != 11) {
                FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                Intrinsics.checkNotNullParameter(folderPickerFragment, "this$0");
                Intrinsics.checkNotNullParameter(arrayList, "$sortDirs");
                SwipeRefreshLayout swipeRefreshLayout = folderPickerFragment.directoriesRefreshLayout;
                if (swipeRefreshLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("directories_refresh_layout");
                    throw null;
                }
                // The spinner is stopped and the empty state updated for every list. Only an empty
                // list goes on to rebuild the adapter below.
                swipeRefreshLayout.setRefreshing(false);
                folderPickerFragment.updateEmptyState(arrayList);
                // With an empty list, the adapter is rebuilt from it and position 0 is redrawn. A
                // non-empty list leaves the adapter as it is.
                if (arrayList.isEmpty()) {
                    folderPickerFragment.setupAdapter(arrayList, "", true);
                    RecyclerView recyclerView = folderPickerFragment.directoriesGrid;
                    if (recyclerView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("directories_grid");
                        throw null;
                    }
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyItemChanged(0);
                    }
                }
            } else {
                ViewPagerActivity viewPagerActivity = (ViewPagerActivity) this.first;
                ArrayList arrayList2 = (ArrayList) this.second;
                Intrinsics.checkNotNullParameter(viewPagerActivity, "this$0");
                Intrinsics.checkNotNullParameter(arrayList2, "$media");
                // The success toast is shown and the MediaDeletedEvent is posted before
                // removeMediaWithDefaults drops the media from the pager.
                ToastUtils.showToastText(viewPagerActivity, viewPagerActivity.getString(R.string.delete_successfully), false, false);
                EventBus.getDefault().post(new MediaDeletedEvent());
                ViewPagerActivity.removeMediaWithDefaults(viewPagerActivity, arrayList2, true, false, 4);
            }
        } else {
            StorageAccessActivity storageAccessActivity = (StorageAccessActivity) this.first;
            String str = (String) this.second;
            Intrinsics.checkNotNullParameter(storageAccessActivity, "$this_showOTGPermissionDialog");
            Intrinsics.checkNotNullParameter(str, "$path");
            // Skips the dialog when the activity is destroyed or finishing, since Android cannot
            // show a dialog on a window that is going away.
            if (!storageAccessActivity.isDestroyed() && !storageAccessActivity.isFinishing()) {
                new WritePermissionDialog(storageAccessActivity, true, new OtgPermissionCallback(storageAccessActivity, str));
            }
        }
    }
}
