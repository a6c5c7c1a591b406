/*
 * Loads the rows of one vault folder on a background thread and hands the result to a Handler. run
 * reads every row under folderId and keeps a VaultFile for each row whose path names an existing
 * file. It collects the ids of the other rows and deletes them in one batch after the loop. The
 * shared AtomicBoolean is cleared and the message sent in a finally block, so the caller hears
 * back even if the read throws.
 */
package app.privatefolder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.dao.MediaDao;
import base.BaseApplication;
import model.FileInfo;
import prefs.Prefs;

/**
 * Loads an album's files (not those in the recycle bin) on the vault's executor. Rows whose file is
 * gone are dropped. The list goes to the handler as message 295; loading is cleared when done. A
 * folder id of -1 gives an empty list. tag names the screen that asked.
 */
public class LoadFolderFilesRunnable implements Runnable {
    /**
     * The what code the receiving handler matches on; obj carries the ArrayList of VaultFile.
     */
    public static final int WHAT_MEDIA_LIST = 295;

    public final long folderId;
    public final AtomicBoolean loading;
    public final Handler handler;
    public final Object tag;

    public LoadFolderFilesRunnable(long folderId, AtomicBoolean loading, Handler handler, Object tag) {
        this.folderId = folderId;
        this.loading = loading;
        this.handler = handler;
        this.tag = tag;
    }

    @Override
    public void run() {
        // Made before the try so the finally block can send it: a negative folderId sends it
        // empty, and a read that throws sends whatever was gathered.
        ArrayList<VaultFile> files = new ArrayList<>();
        try {
            if (folderId >= 0) {
                Context context = BaseApplication.getAppContext();
                MediaDao dao = Prefs.getMediaDao(context);
                List<Long> gone = new ArrayList<>();
                for (FileInfo info : dao.getByParentId(folderId)) {
                    if (info.path == null || !new File(info.path).exists()) {
                        gone.add(info.id);
                        continue;
                    }
                    files.add(new VaultFile(info));
                }
                if (!gone.isEmpty()) {
                    dao.deleteAllByIds(gone);
                    Prefs.getSettings(context).putBoolean("private_medias_changed", true);
                }
            }
        } finally {
            // Cleared before the send, so by the time the handler gets the list the flag already
            // reads false.
            loading.set(false);
            handler.sendMessage(Message.obtain(handler, WHAT_MEDIA_LIST, files));
        }
    }
}
