/*
 * Background job, enqueued when the private-folder activity is destroyed, that saves the folder
 * and media tables through writeEncryptedJson as files named df and dm. A table with rows is
 * written; an empty table has its file in DatabaseBackup.backupDir deleted. After each table, the
 * matching changed flag in the settings is cleared. Any exception skips the remaining steps and is
 * logged, reported as an event and sent to Crashlytics, and the worker returns the same kind of
 * result as on success.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.content;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.AppLogger;
import prefs.Prefs;
import helpers.EventLogger;
import helpers.EventReporter;
import model.FileInfo;
import model.PrivateFolder;
import settings.SettingsStore;
import app.privatefolder.DatabaseBackup;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public final class BackupWorker extends Worker {
    public final Context context;

    public BackupWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
        this.context = context;
    }

    @Override // androidx.work.Worker
    public ListenableWorker.Result doWork() {
        DatabaseBackup databaseBackup = DatabaseBackup.INSTANCE;
        Context context = this.context;
        try {
            AppLogger.logToFile("backup begin");
            SettingsStore prefs = Prefs.getAppPreferences(context);
            List<PrivateFolder> folders = Prefs.getFoldersDao(context).getAll();
            if (!folders.isEmpty()) {
                // The Type token carries the list's element type for serialization; the media list
                // uses its own MediumListType.
                Type type = new DatabaseBackup.FolderListType().getType();
                databaseBackup.writeEncryptedJson(folders, type, "df");
            } else {
                // An empty table removes the previous file instead of leaving an old snapshot that
                // no longer matches the table.
                new File(DatabaseBackup.backupDir, "df").delete();
            }
            // The flag is cleared only after its table was written or its file removed; if writing
            // throws, the flag keeps its value.
            prefs.putBoolean("private_folders_changed", false);
            List<FileInfo> media = Prefs.getMediaDao(context).getAll();
            if (!media.isEmpty()) {
                Type type = new DatabaseBackup.MediumListType().getType();
                databaseBackup.writeEncryptedJson(media, type, "dm");
            } else {
                new File(DatabaseBackup.backupDir, "dm").delete();
            }
            prefs.putBoolean("private_medias_changed", false);
            AppLogger.logToFile("backup success");
            EventLogger eventLogger = EventLogger.INSTANCE;
            EventReporter.logEvent(EventLogger.appContext, "\u79c1\u5bc6\u6587\u4ef6\u5907\u4efd\u6210\u529f", "Private_BackUp_success");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.logToFile("backup end");
            EventLogger eventLogger = EventLogger.INSTANCE;
            EventReporter.logEvent(EventLogger.appContext, "\u79c1\u5bc6\u6587\u4ef6\u5907\u4efd\u5931\u8d25", "Private_BackUp_fail");
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Both paths reach this return, so the caller gets the same kind of result whether or not
        // the backup succeeded.
        return new ListenableWorker.Result.c_2();
    }
}
