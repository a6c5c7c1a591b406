package app.privatefolder;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.util.List;

import app.data.dao.MediaDao;
import base.BaseApplication;
import model.FileInfo;
import prefs.Prefs;

/**
 * After files were hidden: reads each video's length from its new place and saves it on its row,
 * so the lists can show it without opening the file.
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
            if (!file.isVideo() || file.duration > 0 || file.path == null) {
                continue;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.path);
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                if (duration != null) {
                    file.duration = Long.parseLong(duration);
                    dao.update(file);
                }
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
