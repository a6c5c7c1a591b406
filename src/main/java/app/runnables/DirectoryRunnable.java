/*
 * Runs folder-related follow-ups chosen by kind. Kind 12 adds an altitude row to a property
 * dialog. Kind 13 moves vault file records to new paths and reports progress. Kind 14 shows or
 * refreshes the folder grid. Any other kind, such as 15 from the two-argument constructor, filters
 * the folder picker's directories by search text and pushes them to its adapter. Kind 13 calls the
 * repository directly inside run and posts every listener callback through BaseApplication's
 * dispatcher. When at least one record changes, it also enqueues a one-time BackupWorker with
 * WorkManager.
 */
package app.runnables;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.gallery.adapter.FolderGridAdapter;

import com.zennolix.fingerprint.protector.master.R;

import base.BaseApplication;

import app.dialog2.PropertyDialog;

import app.filelist.FolderPickerFragment;
import folders.SearchComparator;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import listener.ProgressListener;

import model.Directory;
import model.FileInfo;

import app.ui2.BackgroundTask;
import app.ui2.UiTask;

import app.privatefolder.AppConstants;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultRepository;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class DirectoryRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public DirectoryRunnable(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Counts the records found and updated in kind 13.
        int found = 0;
        // Stays null unless the grid's adapter is a FolderGridAdapter in the search branch.
        FolderGridAdapter folderGridAdapter = null;
        switch (this.kind) {
            case 12: {
                PropertyDialog propertyDialog = (PropertyDialog) this.first;
                Intrinsics.checkNotNullParameter(propertyDialog, "this$0");
                // Appends the metre unit to the value's string form, so 12.5 becomes "12.5m".
                propertyDialog.addProperty(R.string.altitude, (Double) this.second + "m", 0);
                return;
            }
            case 13: {
                List list = (List) this.first;
                ProgressListener progressListener = (ProgressListener) this.second;
                int i2 = AppConstants.mode;
                VaultRepository vaultRepository = new VaultRepository(BaseApplication.Companion.getContext());
                int size = list.size();
                for (VaultFile vaultFile : (List<VaultFile>) list) {
                    // Files whose source path has no stored record are skipped and not counted.
                    FileInfo fileInfo = vaultRepository.findFile(vaultFile.sourcePath);
                    if (fileInfo != null) {
                        found++;
                        // Stamps the record's deletedAt with the current time and points it at the
                        // target path before saving.
                        fileInfo.deletedAt = System.currentTimeMillis();
                        fileInfo.setPath(vaultFile.targetPath);
                        vaultRepository.saveFile(fileInfo);
                    }
                    // A copy of found fixed for this iteration, because the posted Runnable needs
                    // an effectively final value. The listener receives the count found so far
                    // against the full list size, so with 3 files of which 2 are found, the last
                    // report is 2 of 3.
                    int done = found;
                    BaseApplication.Companion.getDispatcher().post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            progressListener.onProgress(done, size);
                        }
                    });
                }
                // When no record was updated, this posts UiTask with code 20 and stops, so no
                // backup job is queued.
                if (found == 0) {
                    BaseApplication.Companion.getDispatcher().post(new UiTask(progressListener, 20));
                    return;
                }
                // When at least one record changed, this posts BackgroundTask with code 14 and
                // then queues BackupWorker once through WorkManager.
                BaseApplication.Companion.getDispatcher().post(new BackgroundTask(progressListener, 14));
                Context context = BaseApplication.Companion.getContext();
                OneTimeWorkRequest request = OneTimeWorkRequest.from(BackupWorker.class);
                Intrinsics.checkNotNullExpressionValue(request, "OneTimeWorkRequestBuilder<BackupWorker>().build()");
                WorkManager.getInstance(context).enqueue(request);
                return;
            }
            case 14: {
                ArrayList arrayList4 = (ArrayList) this.first;
                FolderPickerFragment folderPickerFragment2 = (FolderPickerFragment) this.second;
                Intrinsics.checkNotNullParameter(arrayList4, "$sortDirs");
                Intrinsics.checkNotNullParameter(folderPickerFragment2, "this$0");
                // A non-empty list hides the empty label, shows the grid and hands the adapter a
                // shallow clone, so later changes to sortDirs do not reach the adapter's list. An
                // empty list only starts the refresh spinner.
                if (!arrayList4.isEmpty()) {
                    TextView textView = folderPickerFragment2.directoriesEmptyTextLabel;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("directories_empty_text_label");
                        throw null;
                    }
                    textView.setVisibility(8);
                    ViewGroup viewGroup = folderPickerFragment2.directoriesGrid;
                    if (viewGroup == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("directories_grid");
                        throw null;
                    }
                    viewGroup.setVisibility(0);
                    folderPickerFragment2.setupAdapter((ArrayList) arrayList4.clone(), "", true);
                    return;
                }
                SwipeRefreshLayout swipeRefreshLayout = folderPickerFragment2.directoriesRefreshLayout;
                if (swipeRefreshLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("directories_refresh_layout");
                    throw null;
                }
                swipeRefreshLayout.setRefreshing(true);
                return;
            }
            default: {
                String str = (String) this.second;
                FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.first;
                Intrinsics.checkNotNullParameter(str, "$textToSearch");
                Intrinsics.checkNotNullParameter(folderPickerFragment, "this$0");
                // Empty search text skips filtering and leaves currentDirs as it is. Non-empty
                // text keeps the directories whose filename passes ut.a_2.u, passes that list and
                // a SearchComparator for the text through rt.f_2, and stores the result in
                // currentDirs.
                if (str.length() > 0) {
                    ArrayList<Directory> arrayList = folderPickerFragment.currentDirs;
                    // currentDirs must be non-null here; otherwise checkNotNull throws.
                    Intrinsics.checkNotNull(arrayList);
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj : arrayList) {
                        if (ut.a_2.u(((Directory) obj).filename, str, true)) {
                            arrayList2.add(obj);
                        }
                    }
                    folderPickerFragment.currentDirs = (ArrayList) rt.f_2.h(rt.f_2.o(arrayList2, new SearchComparator<>(str)));
                }
                RecyclerView recyclerView = folderPickerFragment.directoriesGrid;
                if (recyclerView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("directories_grid");
                    throw null;
                }
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter instanceof FolderGridAdapter) {
                    folderGridAdapter = (FolderGridAdapter) adapter;
                }
                // The fragment's adapter field is set even when the value is null, so it always
                // matches the grid's FolderGridAdapter or is null.
                folderPickerFragment.adapter = folderGridAdapter;
                if (folderGridAdapter != null) {
                    ArrayList<Directory> arrayList3 = folderPickerFragment.currentDirs;
                    Intrinsics.checkNotNull(arrayList3);
                    folderGridAdapter.items = arrayList3;
                    folderGridAdapter.notifyDataSetChanged();
                }
                // The options menu is rebuilt only outside multi-select mode, and only while the
                // fragment has an activity.
                if (!folderPickerFragment.isMultiSelect) {
                    Activity activity = folderPickerFragment.getActivity();
                    if (activity != null) {
                        activity.invalidateOptionsMenu();
                    }
                }
                return;
            }
        }
    }

    /**
     * Builds the kind 15 search task. The parameters come search text first, but the fields store
     * the fragment in first and the text in second, which is how run's default branch reads them.
     */
    public DirectoryRunnable(String str, FolderPickerFragment folderPickerFragment) {
        this.kind = 15;
        this.second = str;
        this.first = folderPickerFragment;
    }
}
