/*
 * Walks the given rows, and for each video without a stored length reads the length from its file
 * and writes it back through the MediaDao.
 */
package app.privatefolder;

import android.content.Context;

import java.util.List;

import app.common.utils.AppUtils;
import app.data.dao.MediaDao;
import base.BaseApplication;
import model.FileInfo;
import prefs.Prefs;

/**
 * After files were hidden: reads each video's length (in seconds, as AppUtils.getVideoDuration
 * gives it) from its new place and saves it on its row, so the lists can show it without opening
 * the file.
 */
public class ScanRunnable implements Runnable {
    public final List<FileInfo> files;

    public ScanRunnable(List<FileInfo> files) {
        this.files = files;
    }

    @Override
    public void run() {
        Context context = BaseApplication.getAppContext();
        MediaDao dao = Prefs.getMediaDao(context);
        for (FileInfo file : files) {
            // Non-videos, rows that already have a length and rows without a path are skipped, so
            // no file is read twice.
            if (!file.isVideo() || file.duration > 0 || file.path == null) {
                continue;
            }
            int duration = AppUtils.getVideoDuration(file.path);
            // A length of 0 or less is not saved, so the row keeps 0 and another run tries it
            // again.
            if (duration > 0) {
                file.duration = duration;
                dao.update(file);
            }
        }
    }
}
