/*
 * Offers two rows, export and import of a backup zip, and hands each to a document picker. The
 * picked Uri reaches onExportTarget or onImportSource. Each builds a BackupManager on the main
 * thread from the injected stores and other app services, then streams the file through it on a
 * background thread. The outcome is shown as a toast posted back to the main thread, and a
 * successful restore also reloads every web filter. The injected fields must be set in onAttach
 * before any of this runs.
 */
package app.settings;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import app.backup2.BackupManager;
import app.bookmark2.BookmarkStore2;
import app.browser3.BrowserSingleton;
import app.files.ActionBarUtils;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.list.ChoiceAdapter;
import app.list.ChoiceItem;
import app.log.Log2;
import app.picker.CreateDocumentContract;
import app.picker.OpenDocumentContract;
import app.settings2.PreferenceStore;
import com.zennolix.fingerprint.protector.master.R;
import fragment.RecyclerFragment;
import util.ToastUtils;
import webfilter.WebFilterManager;

/**
 * Backup and restore: writes the settings, ad rules, user scripts, bookmarks, favourites and
 * history to one zip file the user picks, and reads such a file back. The graph fills the fields
 * through {@link PreferencesFragmentInjector}.
 */
public class PreferencesFragment extends RecyclerFragment implements ChoiceAdapter.ChoiceClickListener {
    public static final int EXPORT = 1;
    public static final int IMPORT = 2;
    /** Every part: settings 1, bookmarks 2, favourites 4, history 8. */
    public static final int ALL_PARTS = 15;
    public static final String MIME_ZIP = "application/zip";

    @Inject public PreferenceStore prefs;

    @Inject public WebFilterManager filterManager;

    @Inject public BookmarkStore2 bookmarkStore;

    /**
     * Created together with the fragment object; the picker result goes to onExportTarget, which
     * ignores a null Uri.
     */
    public final ActivityResultLauncher<String> exportLauncher = u2(
            new CreateDocumentContract(MIME_ZIP), uri -> onExportTarget((Uri) uri));

    /**
     * Accepts the MIME types given at launch; the chosen Uri goes to onImportSource, which also
     * ignores null.
     */
    public final ActivityResultLauncher<String[]> importLauncher = u2(
            new OpenDocumentContract(), uri -> onImportSource((Uri) uri));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fills prefs, filterManager and bookmarkStore before the view is built, so every later
        // handler can use them.
        ComponentLocator.componentFrom(context).inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<ChoiceItem> items = new ArrayList<>();
        items.add(new ChoiceItem(EXPORT, getString(R.string.bs_backup_export), getString(R.string.bs_backup_export_summary)));
        items.add(new ChoiceItem(IMPORT, getString(R.string.bs_backup_import), getString(R.string.bs_backup_import_summary)));
        ChoiceAdapter adapter = new ChoiceAdapter(items);
        adapter.setClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, R.string.bs_backup);
    }

    @Override
    public void onChoiceClick(View view, int position, ChoiceItem item) {
        // A RuntimeException from launching, such as when no app can show the picker, is logged
        // instead of crashing the screen.
        try {
            if (item.getId() == EXPORT) {
                exportLauncher.launch(defaultFileName());
            } else if (item.getId() == IMPORT) {
                // Files typed either as zip or as generic binary data can be picked.
                importLauncher.launch(new String[]{MIME_ZIP, "application/octet-stream"});
            }
        } catch (RuntimeException e) {
            Log2.logError(e);
        }
    }

    public static String defaultFileName() {
        // The name is built from the current local time as year, month, day, hour and minute.
        // Locale.ROOT keeps the digits plain whatever the user's language.
        return "browser-backup-" + new SimpleDateFormat("yyyyMMdd-HHmm", Locale.ROOT).format(new Date()) + ".zip";
    }

    public BackupManager newBackupManager() {
        // Built fresh for each export or import, with the application context so that the manager
        // does not hold this screen's activity.
        return new BackupManager(requireContext().getApplicationContext(), prefs,
                ComponentLocator.getSyncManager(), filterManager,
                BrowserSingleton.getConfig().getSession(), ComponentLocator.getAppLockManager(),
                bookmarkStore);
    }

    /** Writes every part to the picked file, off the main thread. */
    public void onExportTarget(Uri uri) {
        if (uri == null) {
            return;
        }
        // Manager and context are taken before leaving the main thread, since requireContext
        // throws once the fragment is detached and the task may outlive it.
        final BackupManager manager = newBackupManager();
        final Context context = requireContext().getApplicationContext();
        ThreadUtils.runInBackgroundSafely(() -> {
            boolean done = false;
            // done stays false when the provider returns no stream, when writing throws, or when
            // backup reports failure. The stream is closed before the toast is posted.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                done = out != null && manager.backup(out, ALL_PARTS);
            } catch (Exception e) {
                Log2.logError(e);
            }
            report(context, done ? R.string.bs_backup_done : R.string.bs_backup_failed);
        });
    }

    /** Reads the picked backup file back, off the main thread. */
    public void onImportSource(Uri uri) {
        if (uri == null) {
            return;
        }
        final BackupManager manager = newBackupManager();
        final Context context = requireContext().getApplicationContext();
        ThreadUtils.runInBackgroundSafely(() -> {
            boolean done = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                done = in != null && manager.restore(in);
            } catch (Exception e) {
                Log2.logError(e);
            }
            if (done) {
                // Filters are reloaded only after a successful restore, so the restored ad rules
                // are loaded.
                filterManager.reloadAllFilters();
            }
            report(context, done ? R.string.bs_restore_done : R.string.bs_backup_failed);
        });
    }

    public static void report(final Context context, final int messageId) {
        // Toasts are shown from the main thread, so the background tasks post through the
        // application's main handler.
        base.BaseApplication.mainHandler.post(() -> ToastUtils.show(context, messageId));
    }
}
