/*
 * Runs one of five unrelated actions chosen by kind, with addr and new_result as two untyped
 * payloads whose expected types depend on kind. The actions are scheduling a periodic protect
 * worker, showing GPS coordinates in a property dialog, offering a write-permission dialog,
 * resolving or creating a vault folder, and attaching a grid adapter to a folder picker. Callers
 * must pair each kind with the matching payload types, because every branch casts them and a
 * mismatch throws ClassCastException. Any kind other than 1, 9, 10 and 11 takes the folder-picker
 * branch.
 */
package app.task;

import app.filelist.FolderPickerFragment;
import app.lock.misc.LockServiceController;
import app.storage.StorageAccessActivity;
import app.files.actions.OpenDocumentTreeAction;
import app.dialog2.PropertyDialog;
import app.dialog2.WritePermissionDialog;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultRepository;
import app.gallery.adapter.FolderGridAdapter;
import app.runnables.MultiTaskRunnable;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.ConfigReader;
import listener.SelectionListener;
import media.ResultDispatcher;
import mm.d_2;
import model.PrivateFolder;
import base.BaseApplication;
import s0.a_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.service.ServiceProtectWorker;

import g3.o_2;
import g3.v_2;

import h3.i_2;

import java.util.concurrent.TimeUnit;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    /**
     * Second payload, matched to addr by kind: a Context, a coordinate array, a path, a listener
     * or an adapter.
     */
    public final Object new_result;
    /**
     * First payload, whose type depends on kind: a controller, a dialog, an activity, a folder
     * path or a fragment.
     */
    public final Object addr;

    public DispatchRunnable(Object addr, Object new_result, int kind) {
        this.kind = kind;
        this.addr = addr;
        this.new_result = new_result;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public final void run() {
        switch (kind) {
            case 1:
                // When the lock service is running, a stop_timer intent is passed to a_2 before
                // the work is scheduled.
                if (((LockServiceController) this.addr).isLockServiceRunning((Context) this.new_result)) {
                    a_2.b(((Context) this.new_result)).d(new Intent("com.zennolix.fingerprint.protector.master.stop_timer"));
                }

                long repeatTime;
                // Debug mode uses a 20-minute period; otherwise the remote
                // interval_wakeup_lock_service value is used, 480 when absent, which is eight
                // hours because the builder below takes minutes.
                if (AppConfig.getInstance((Context) this.new_result).debugMode) {
                    repeatTime = 20L;
                } else {
                    repeatTime = ConfigReader.getRemoteInt((Context) this.new_result, "interval_wakeup_lock_service", 480);
                }

                AppLogger.logToFile("ProtectWorkerStarter, repeatTime:" + repeatTime);
                v_2.a_2<o_2.a_2, o_2> periodicWorkRequestBuilder = new o_2.a_2(
                        ServiceProtectWorker.class, repeatTime, TimeUnit.MINUTES);
                periodicWorkRequestBuilder.a("protect_service_work");
                i_2.k((Context) this.new_result).b(periodicWorkRequestBuilder.b());
                break;
            case 9:
                PropertyDialog propertyDialog = (PropertyDialog) this.addr;
                float[] coords = (float[]) this.new_result;
                StringBuilder sb = new StringBuilder();
                d_2.f(propertyDialog, "this$0");
                d_2.f(coords, "$latLon");
                // coords needs at least two entries; for example, {12.5f, 3.25f} gives "12.5,
                // 3.25".
                sb.append(coords[0]);
                sb.append(", ");
                sb.append(coords[1]);
                propertyDialog.addProperty(R.string.gps_coordinates, sb.toString(), 0);
                break;
            case 10:
                StorageAccessActivity activity = (StorageAccessActivity) this.addr;
                String path = (String) this.new_result;
                d_2.f(activity, "$this_isShowingSAFDialog");
                d_2.f(path, "$path");
                // The dialog is built only for a live activity; a finishing or destroyed one gets
                // nothing.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    new WritePermissionDialog(activity, false, new OpenDocumentTreeAction(activity, path));
                }
                break;
            case 11:
                String folderPath = (String) this.addr;
                SelectionListener newCallback = (SelectionListener) this.new_result;

                VaultRepository vaultRepository = new VaultRepository(BaseApplication.Companion.getContext());
                FolderInfo privateDirectory = null;

                // An existing vault entry for the path supplies its id and its stored name.
                PrivateFolder vaultFolder = vaultRepository.findByPath(folderPath);
                long folderId = -1;
                if (vaultFolder != null) {
                    folderId = vaultFolder.id;
                    privateDirectory = new FolderInfo(folderId, vaultFolder.name);
                } else {
                    // Otherwise a new entry is stamped with the current time and upserted, and the
                    // folder path is used as its display name.
                    PrivateFolder newFolder = new PrivateFolder();
                    newFolder.lastModified = System.currentTimeMillis();
                    newFolder.setPath(folderPath);
                    folderId = vaultRepository.upsert(newFolder);

                    privateDirectory = new FolderInfo(folderId, folderPath);
                    privateDirectory.addedTime = System.currentTimeMillis();
                }

                // Only a positive id counts as success: the listener gets the FolderInfo through
                // ResultDispatcher kind 16, and otherwise MultiTaskRunnable kind 15 is posted.
                // Either way the listener is reached through BaseApplication's post rather than
                // being called directly here.
                if (folderId > 0) {
                    BaseApplication.Companion.getInstance().post(new ResultDispatcher(newCallback, privateDirectory, 16));
                } else {
                    BaseApplication.Companion.getInstance().post(new MultiTaskRunnable(newCallback, 15));
                }
                break;

            default:
                FolderPickerFragment fragment = (FolderPickerFragment) this.addr;
                FolderGridAdapter gridAdapter = (FolderGridAdapter) this.new_result;
                d_2.f(fragment, "this$0");
                d_2.f(gridAdapter, "$this_apply");
                // The adapter is stored on the fragment before the grid check, so it is kept even
                // when the grid is missing.
                fragment.adapter = gridAdapter;
                RecyclerView grid = fragment.directoriesGrid;
                // A null grid is passed by name to d_2.b, and throw null then raises a
                // NullPointerException.
                if (grid == null) {
                    d_2.b("directories_grid");
                    throw null;
                }

                grid.setAdapter(gridAdapter);
                Activity hostActivity = fragment.p0();
                if (hostActivity != null) {
                    // The host activity's options menu is rebuilt once the adapter is attached;
                    // this step is skipped when p0 returns null.
                    hostActivity.invalidateOptionsMenu();
                }
        }
    }
}
