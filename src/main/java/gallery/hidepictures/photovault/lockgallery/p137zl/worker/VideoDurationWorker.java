/*
 * A WorkManager worker that loads every row from the MediaDao and reads the length of each video
 * that has a path and a zero duration. It writes each length it can read through setSortValue. It
 * returns success after one pass, or failure if anything throws.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.worker;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.common.utils.AppUtils;
import app.data.dao.MediaDao;
import model.FileInfo;
import prefs.Prefs;

/**
 * Reads the length of every hidden video that has none saved yet and stores it, so the private
 * folder lists can show and sort by duration. Queued once from the home screen at start.
 */
public final class VideoDurationWorker extends Worker {

    public VideoDurationWorker(Context context, WorkerParameters parameters) {
        super(context, parameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            // The DAO comes from the application context, which the worker holds for its whole
            // run.
            MediaDao mediaDao = Prefs.getMediaDao(getApplicationContext());
            // All rows are loaded at once and walked in one pass; non-videos are skipped by the
            // check below.
            for (FileInfo file : mediaDao.getAll()) {
                // A duration of 0 marks a video whose length has not been read yet.
                if (!file.isVideo() || file.duration != 0 || file.path == null) {
                    continue;
                }
                // For example, a video whose length reads as 95000 gets 95000 stored; a zero
                // return leaves the row untouched.
                int duration = AppUtils.getVideoDuration(file.path);
                // A zero result means the length could not be read; the file stays eligible on a
                // later run.
                if (duration != 0) {
                    file.duration = duration;
                    // The length is stored as the row's sort value, keyed by path; the duration
                    // field set above only changes the in-memory object.
                    mediaDao.setSortValue(file.path, duration);
                }
            }
            return ListenableWorker.Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return ListenableWorker.Result.failure();
        }
    }
}
