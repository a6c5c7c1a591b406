/*
 * Runs one of two jobs, chosen by mKind, and takes three untyped inputs that each branch casts to
 * its own types. Kind 4 sets a ViewPagerActivity action bar's title and subtitle from formatted
 * date and time strings. Any other kind walks a list of VaultFile entries. For each one with a
 * media record, it links the record to a private folder whose name equals the record's folder,
 * creating that folder when none matches, and passes the record to the repository. Progress and
 * the final callback are posted to the activity's UI thread, and the BackupWorker step runs only
 * when at least one record was handled.
 */
package app.task2;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.ActionBar;

import app.helpers.ViewUtils;
import app.privatefolder.AppConstants;
import app.privatefolder.CallbackNotifier;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultRepository;
import app.runnables.MultiTaskRunnable;

import base.BaseApplication;

import g3.l_2;
import g3.u_2;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.util.ArrayList;
import java.util.List;

import listener.ProgressListener;

import model.FileInfo;
import model.PrivateFolder;

import prefs.Prefs;

public final class BackupTask implements Runnable {

    /**
     * Selects the branch in run(): 4 means the action bar update, and any other value means the
     * file loop. The three inputs must match the chosen branch, or the casts throw
     * ClassCastException.
     */
    public final int mKind;
    public final Object input;
    public final Object input2;
    public final Object input3;


    public BackupTask(Object in, Object in2, Object in3, int mKind) {
        this.mKind = mKind;
        this.input = in;
        this.input2 = in2;
        this.input3 = in3;
    }

    @Override
    public void run() {
        switch (mKind) {
            case 4: {
                ViewPagerActivity viewPagerActivity = (ViewPagerActivity) input;
                String date = (String) input2;
                String time = (String) input3;
                // Each setter calls k0() again and checks for null on its own, so the title can be
                // set even when the later subtitle lookup returns early.
                ActionBar supportActionBar = viewPagerActivity.k0();
                if (supportActionBar != null) {
                    supportActionBar.C(ViewUtils.formatDate(viewPagerActivity, date));
                }
                ActionBar supportActionBar2 = viewPagerActivity.k0();
                if (supportActionBar2 == null) {
                    return;
                }
                supportActionBar2.A(ViewUtils.formatTime(viewPagerActivity, time));
                return;
            }
        }



        ArrayList<VaultFile> files = (ArrayList<VaultFile>) input;
        Activity activity = (Activity) input2;
        ProgressListener listener = (ProgressListener) input3;

        int defaultValue = AppConstants.DEFAULT_VALUE;
        // total is the list size, not the number of records found. With 3 files of which 2 have
        // media records, the listener gets (1, 3) and then (2, 3).
        final int total = files.size();
        int completeCount = 0;

        VaultRepository repository = new VaultRepository(BaseApplication.ContextHolder.get());
        // Folders are loaded once before the loop. Folders created below are appended to this
        // list, so a later file with the same folder name reuses the new id instead of creating
        // another folder.
        List<PrivateFolder> folders = Prefs.getFolderDao(BaseApplication.ContextHolder.get()).getAll();

        for (int i = 0; i < total; i++) {
            VaultFile file = files.get(i);

            // A file whose mediaId has no record is skipped and does not count toward
            // completeCount.
            FileInfo info = Prefs.getMediaDao(BaseApplication.ContextHolder.get()).findById(file.mediaId);
            if (info != null) {

                List<String> folderPathList = new ArrayList<>();
                if (folders != null && folders.size() > 0) {
                    for (PrivateFolder nativeGallery : folders) {
                        folderPathList.add(nativeGallery.name);
                    }
                }

                // A hidden file's album name is in its folder (see AddPrivateVideoRunnable).
                if (folderPathList.contains(info.folder)) {
                    // A match is always found on this path, because folderPathList was built from
                    // the same list and contains() compares names with equals().
                    long mFolderId = 0;
                    String path = info.folder;
                    if (folders != null && folders.size() > 0) {
                        for (PrivateFolder nativeGallery : folders) {
                            if (nativeGallery.name.equals(path)) {
                                mFolderId = nativeGallery.id;
                                break;
                            }
                        }
                    }
                    info.folderId = mFolderId;
                } else {
                    PrivateFolder nativeGallery = new PrivateFolder();
                    nativeGallery.lastModified = System.currentTimeMillis();
                    nativeGallery.setPath(info.folder);

                    // The row id returned by upsert becomes the record's folderId.
                    long newId = repository.upsert(nativeGallery);
                    info.folderId = newId;

                    folders.add(nativeGallery);
                }

                // deletedAt is cleared before the record is handed to repository.remove.
                info.deletedAt = 0L;
                repository.remove(info);

                completeCount++;
                // Copied into an effectively final local so that each posted Runnable reports the
                // count as of this file, not the value after later iterations.
                int finalCompleteCount = completeCount;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(finalCompleteCount, total);
                    }
                });
            }
        }

        // When no file had a record, the listener gets a CallbackNotifier with 0 and the
        // BackupWorker step is not reached.
        if (completeCount == 0) {
            activity.runOnUiThread(new CallbackNotifier(listener, 0));
            return;
        }

        activity.runOnUiThread(new MultiTaskRunnable(listener, 14));

        Context context = BaseApplication.ContextHolder.get();
        // BackupWorker.class is passed to l_2.d, and the result goes to u_2.d(context).b, only
        // after the completion runnable has been posted.
        l_2 request = l_2.d(BackupWorker.class);
        u_2.d(context).b(request);
    }
}
