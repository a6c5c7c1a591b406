/*
 * run reads every row from getRecent and sorts each into listed, dropped or deleted, removes the
 * dropped rows in one call, and always ends by clearing the loading flag and sending the list to
 * the handler.
 */
package app.privatefolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.dao.MediaDao;
import base.BaseApplication;
import model.FileInfo;
import prefs.Prefs;

/**
 * Loads the recycle bin: the vault files moved there, the latest first. Files kept there longer
 * than 30 days are deleted for good (file and row), as are rows whose file is gone. The list goes
 * to the handler as message 295; loading is cleared when done.
 */
public class LoadDataTask implements Runnable {
    public static final int WHAT_GET_DATA = 295;
    public static final long KEEP_DAYS = 30;

    public final AtomicBoolean loading;
    public final Handler handler;

    public LoadDataTask(AtomicBoolean loading, Handler handler) {
        this.loading = loading;
        this.handler = handler;
    }

    @Override
    public void run() {
        ArrayList<VaultFile> files = new ArrayList<>();
        try {
            Context context = BaseApplication.getAppContext();
            MediaDao dao = Prefs.getMediaDao(context);
            // Entries whose deletedAt is before now minus 30 days (2,592,000,000 ms) are past
            // keeping.
            long expiry = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(KEEP_DAYS);
            List<Long> dropped = new ArrayList<>();
            for (FileInfo info : dao.getRecent()) {
                File file = info.path == null ? null : new File(info.path);
                // A row whose path is null or whose file is gone is dropped without being listed.
                if (file == null || !file.exists()) {
                    dropped.add(info.id);
                    continue;
                }
                if (info.deletedAt < expiry) {
                    // The row is dropped only if the file was deleted; otherwise it is neither
                    // listed nor dropped and is tried again on the next load.
                    if (file.delete()) {
                        dropped.add(info.id);
                    }
                    continue;
                }
                VaultFile vaultFile = new VaultFile(info);
                vaultFile.deletedTime = info.deletedAt;
                files.add(vaultFile);
            }
            if (!dropped.isEmpty()) {
                dao.deleteAllByIds(dropped);
                Prefs.getSettings(context).putBoolean("private_medias_changed", true);
            }
        } finally {
            loading.set(false);
            handler.sendMessage(Message.obtain(handler, WHAT_GET_DATA, files));
        }
    }
}
