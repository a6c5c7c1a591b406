/*
 * Fills in missing video durations for the given folders. It gathers files from folders whose file
 * lists are non-empty, keeps videos whose duration is 0 and reads each one's length from its file.
 * A nonzero result is written both onto the VaultFile and into the media DAO's sort value. If at
 * least one duration was found, it enqueues a one-time BackupWorker request through WorkManager.
 */
package mediascan;

import android.annotation.SuppressLint;
import android.content.Context;

import base.BaseApplication;

import collections.CollectionUtils;

import app.config.AppLogger;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.util.ArrayList;
import java.util.List;

import prefs.Prefs;

import requests.WorkRequests;

import app.common.utils.AppUtils;

import app.privatefolder.FolderInfo;
import app.privatefolder.VaultFile;

import androidx.work.WorkManager;

public final class VideoDurationTask implements Runnable {

    public final List<FolderInfo> mediaItems;

    public VideoDurationTask(List<FolderInfo> mediaItems) {
        this.mediaItems = mediaItems;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void run() {
        // Set only when a nonzero duration is stored; it alone decides whether backup work is
        // queued.
        boolean newData = false;
        Context context = BaseApplication.instance.getContext();

        // 获取所有的视频，然后判断没有 duration 的视频
        List<FolderInfo> folders = mediaItems;
        ArrayList<FolderInfo> tempMediaItems = new ArrayList<>();

        for (FolderInfo folder : folders) {
            List<VaultFile> mediaFileInfoList = folder.files;
            // Folders with null or empty file lists are skipped, e.g. folders with 3, 0 and null
            // files contribute only the first folder's 3.
            if (mediaFileInfoList != null && !mediaFileInfoList.isEmpty()) {
                tempMediaItems.add(folder);
            }
        }
        ArrayList<VaultFile> tempMediaFiles = new ArrayList<>();
        for (FolderInfo tempMediaItem : tempMediaItems) {
            CollectionUtils.addAll(tempMediaFiles, tempMediaItem.files);
        }

        List<VaultFile> filteredMediaFiles = new ArrayList<>();
        for (VaultFile mediaFile : tempMediaFiles) {
            if (mediaFile.isVideo() && mediaFile.duration == 0) {
                filteredMediaFiles.add(mediaFile);
            }
        }

        if (filteredMediaFiles.isEmpty()) {
            // An empty result becomes null so the whole logging and update block is skipped.
            filteredMediaFiles = null;
        }

        List<VaultFile> videos = filteredMediaFiles;
        if (videos != null) {
            AppLogger.logDefault("--- " + Thread.currentThread().getName());
            AppLogger.logDefault("--- 私密首页，获取视频时长，" + videos.size() + "个视频没有时长");
            long startTime = System.currentTimeMillis();
            for (VaultFile video : videos) {
                long startTime2 = System.currentTimeMillis();
                int duration = AppUtils.getVideoDuration(video.getFilePath());
                // A zero read leaves the video untouched, so it stays a candidate on the next run.
                if (duration == 0) continue;
                AppLogger.logDefault("私密首页获取视频时长, 视频时长：" + duration + ", " + "耗时：" + (System.currentTimeMillis() - startTime2));
                video.duration = duration;
                Prefs.getMediaDao(context).setSortValue(video.getFilePath(), duration);
                newData = true;
            }
            AppLogger.logDefault("--- 私密首页，获取视频时长完成，耗时：" + (System.currentTimeMillis() - startTime));
            if (newData) {
                // The work is enqueued once per run, however many videos were updated.
                WorkManager.getInstance(context).enqueue(WorkRequests.createOneTimeRequest(BackupWorker.class, "OneTimeWorkRequestBuilder<BackupWorker>().build()"));
            }
        }
    }
}
