/*
 * Moves imported media into the app's hidden directory. For each existing, non-excluded file in
 * the folder map, it renames or copies the file to an MD5-based name, rewrites its database record
 * and reports to an ExtendedImportCallback. Each move tries a plain rename first, then a
 * DocumentFile rename below API 26, then copy-and-delete. Progress and the final result go through
 * runnables posted to the app instance, while onPathsReady and onPathChanged are called directly
 * on the running thread. When an excluded set is passed in, it is the same set that successful
 * source paths are added to, so a later run over the same map skips them.
 */
package app.privatefolder;

import android.os.Build;

import androidx.documentfile.provider.DocumentFile;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppLogger;
import app.feedback2.FileUtils;
import app.helpers.AppContextHolder;
import app.helpers.DocumentHelper;
import app.helpers.MediaScanHelper;
import app.privatefolder.VaultTask.ExtendedImportCallback;
import base.BaseApplication;
import model.FileInfo;
import settings.SettingsStore;
import prefs.Prefs;
import threading.ScanThread;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AddPrivateVideoRunnable implements Runnable {

    /**
     * Folder name mapped to a List<FileInfo>; raw types, so keys and values are cast when read.
     */
    public final Map folderMap;
    /**
     * Source paths to skip; may be null, and when non-null run() adds every successfully moved
     * source to it.
     */
    public final Set excluded;
    /**
     * When true, the source path of a failed DocumentFile rename is reported through onPathChanged
     * after the loop.
     */
    public final boolean notify;
    public final ExtendedImportCallback callback;

    public AddPrivateVideoRunnable(Map folderMap, Set excluded, boolean notify, ExtendedImportCallback callback) {
        this.folderMap = folderMap;
        this.excluded = excluded;
        this.notify = notify;
        this.callback = callback;
    }

    @Override
    public void run() {
        VaultRepository repository = new VaultRepository(BaseApplication.instance.getContext());
        Map folderMap = this.folderMap;
        Set excludePathSet = this.excluded;
        boolean transferMode = this.notify;
        ExtendedImportCallback callback = this.callback;

        AppLogger.logToFile("addPrivateVideoInternal2");

        List<FileInfo> sourceFiles = new ArrayList<>(0);
        List<String> undeletedPaths = new ArrayList<>(0);
        // Counting starts at the number of already-excluded paths, while totalFileCount counts
        // only files captured in this run: with 3 excluded paths and 2 captured files, the first
        // success posts 4 against a total of 2.
        int completedCount = excludePathSet == null ? 0 : excludePathSet.size();

        Map<String, List<FileInfo>> captured = new HashMap<>();
        int totalFileCount = 0;

        for (Object folderPath : folderMap.keySet()) {
            // getOrCreateId works as a filter here: a folder whose id comes back negative is
            // dropped with all its files.
            if (Prefs.getPrivateFolderDao(BaseApplication.instance.getContext()).getOrCreateId((String) folderPath) >= 0) {
                List<FileInfo> folderItems = new ArrayList<>();
                List<FileInfo> items = (List<FileInfo>) folderMap.get(folderPath);
                for (FileInfo item : items) {
                    if (excludePathSet != null && excludePathSet.contains(item.path)) {
                        continue; // skip excluded file
                    }
                    // Files whose path no longer exists are dropped silently and never count
                    // toward totalFileCount.
                    if (FileUtils.isExistingPath(item.path, false)) {
                        folderItems.add(item);
                    }
                }
                // A folder left empty after filtering is not put into captured.
                if (!folderItems.isEmpty()) {
                    captured.put((String) folderPath, folderItems);
                    totalFileCount += folderItems.size();
                }
            }
        }

        Set<String> excludedPaths;
        if (excludePathSet == null) {
            // A fresh set is made only when none was passed in; otherwise the additions below land
            // in the caller's set.
            excludedPaths = new HashSet<>();
        } else {
            excludedPaths = excludePathSet;
        }

        List<String> pathsToScan = new ArrayList<>();
        // Holds the source of the most recent failed DocumentFile rename; earlier failures are
        // overwritten.
        String sourcePathForRollback = null;
        // Works as a flag: set to 1 on any failed DocumentFile rename.
        int needScoopedStorageWrite = 0;
        // Set when a copied source could not be deleted and the document fallback does not apply
        // (below API 26 or under /data/).
        boolean hasPendingScoopedStorage = false;

        for (Object folderObj : captured.keySet()) {
            String folderName = (String) folderObj;
            // Same lookup as in the filter pass, now used as the folder id stored on each record.
            long folderId = Prefs.getPrivateFolderDao(BaseApplication.instance.getContext()).getOrCreateId(folderName);
            List<FileInfo> files = (List<FileInfo>) captured.get(folderObj);

            for (FileInfo info : files) {
                info.folderId = folderId;
                info.setFolder(folderName);
                // hiddenPath keeps the original location, and path becomes the hidden directory
                // joined with the MD5 key of that original.
                info.hiddenPath = info.path;
                info.setPath(new File(AppConstants.getHiddenDir(), FileUtils.md5Key(info.hiddenPath)).getAbsolutePath());

                File sourceFile = new File(info.hiddenPath);
                File targetFile = new File(info.path);

                // File.renameTo returns false, for example across file systems. In that case a
                // source that still exists goes to the fallbacks, and a missing one counts as
                // failed.
                if (!sourceFile.renameTo(targetFile)) {
                    if (sourceFile.exists()) {
                        // Below API 26 and outside /data/, the file is renamed in place through
                        // DocumentFile. path then points into the source folder and the entry is
                        // marked hidden.
                        boolean needsSafWrite = Build.VERSION.SDK_INT < 26 &&
                                !info.hiddenPath.toLowerCase(Locale.ENGLISH).startsWith("/data/");

                        if (needsSafWrite) {
                            info.setPath(new File(sourceFile.getParent(), targetFile.getName()).getAbsolutePath());
                            info.hidden = true;

                            DocumentFile document = DocumentHelper.getDocumentFile(BaseApplication.instance.getContext(),
                                    sourceFile, false, false);
                            // On failure, info.path and hidden have already been changed, and the
                            // entry goes to sourceFiles with those unsaved values.
                            if (document == null || !document.renameTo(targetFile.getName())) {
                                sourceFiles.add(info);
                                sourcePathForRollback = info.hiddenPath;
                                needScoopedStorageWrite = 1;
                            } else {
                                repository.remove(info);
                                completedCount++;
                                BaseApplication.instance.getAppInstance().post(
                                        new ProgressUpdateRunnable(callback,
                                                completedCount,
                                                totalFileCount));
                                // Successful sources join excludedPaths so that a repeated run
                                // over the same map skips them.
                                excludedPaths.add(sourceFile.getAbsolutePath());
                                // Stores the new in-folder path together with the original path
                                // through AppConstants.
                                AppConstants.recordHiddenPath(info.path, info.hiddenPath);
                                pathsToScan.add(info.hiddenPath);
                            }
                        // The copy fallback runs only when the document branch above was not
                        // taken.
                        } else if (FileUtils.copyFile(sourceFile, targetFile)) {
                            // Deletion falls back to DocumentHelper only on API 26 and up outside
                            // /data/; a failed document delete puts the path in undeletedPaths for
                            // onPathsReady.
                            if (!sourceFile.delete() && sourceFile.exists()) {
                                if (Build.VERSION.SDK_INT >= 26 &&
                                        !info.hiddenPath.toLowerCase(Locale.ENGLISH).startsWith("/data/")) {
                                    if (!DocumentHelper.deleteDocument(BaseApplication.instance.getContext(), sourceFile)) {
                                        undeletedPaths.add(info.hiddenPath);
                                    }
                                } else {
                                    hasPendingScoopedStorage = true;
                                }
                            }
                            // The record is updated even when the source could not be deleted,
                            // because the copy already exists in the hidden location.
                            excludedPaths.add(sourceFile.getAbsolutePath());
                            info.hidden = true;
                            repository.remove(info);
                            completedCount++;
                            BaseApplication.instance.getAppInstance().post(
                                    new DeleteProgressRunnable(callback,
                                            completedCount,
                                            totalFileCount));
                            pathsToScan.add(info.hiddenPath);
                        } else {
                            // A failed copy leaves the source in place and counts the file as
                            // failed.
                            sourceFiles.add(info);
                        }
                    } else {
                        // The source no longer exists, so the file counts as failed.
                        sourceFiles.add(info);
                    }
                } else {
                    completedCount++;
                    BaseApplication.instance.getAppInstance().post(
                            new RenameProgressRunnable(callback,
                                    completedCount,
                                    totalFileCount));
                    info.hidden = true;
                    repository.remove(info);
                    excludedPaths.add(sourceFile.getAbsolutePath());
                    pathsToScan.add(info.hiddenPath);
                }
            }
        }

        // Every original path that was renamed or copied goes to the media scanner on this thread
        // before any result is reported.
        MediaScanHelper.scanMediaFiles(BaseApplication.getAppContext(), pathsToScan);

        // Sent only after a failed document rename and only when notify is true. It carries the last such
        // path.
        if (needScoopedStorageWrite != 0 && transferMode) {
            // Called directly on this thread rather than posted, with the last failed source path.
            callback.onPathChanged(sourcePathForRollback);
        }

        // Taken when every captured file failed, and also when nothing was captured: 0 captured
        // gives 0 >= 0, so an empty run reports lock_storage_full.
        if (sourceFiles.size() >= totalFileCount) {
            if (callback != null) {
                BaseApplication.instance.getAppInstance()
                        .post(new MapsImpl(callback,
                                BaseApplication.instance.getContext().getString(R.string.lock_storage_full)));
            }
        } else {
            SettingsStore storage = AppContextHolder.alarmScope;
            if (storage != null) {
                storage.getBoolean("has_set_private_reminder", false);
            }

            SettingsStore settings = new SettingsStore(BaseApplication.instance.getContext());

            boolean tipsShown = settings.isPreventTipsShown();

            // Marks the prevent tips as showable once at least one file succeeded and they have
            // not been shown yet.
            if (!tipsShown) {
                new SettingsStore(BaseApplication.instance.getContext())
                        .saveBoolean("is_can_show_prevent_tips", true);
            }

            if (callback != null) {
                if (!undeletedPaths.isEmpty()) {
                    // Called directly, so it reaches the callback before the result runnable
                    // posted below runs; VaultLoader uses this to remember the first undeleted
                    // path.
                    callback.onPathsReady(undeletedPaths);
                }

                // Build user-visible warning lines
                StringBuilder warningMessage = new StringBuilder();
                if (hasPendingScoopedStorage) {
                    if (warningMessage.length() > 0) warningMessage.append("\n\n");
                    warningMessage.append(
                            BaseApplication.instance.getContext()
                                    .getString(R.string.delete_failed_cant_write));
                }

                // Hands over the excluded set, completed count, failed count, the optional warning
                // and the pending-delete flag.
                BaseApplication.instance.getAppInstance().post(
                        new MapCapacityOps(
                                callback,
                                excludedPaths,
                                completedCount,
                                sourceFiles.size(),
                                warningMessage.length() > 0 ? warningMessage.toString() : null,
                                hasPendingScoopedStorage));
            }

            // every captured file that did not fail
            List<FileInfo> processedFiles = new ArrayList<>();
            for (List<FileInfo> folderList : captured.values()) {
                processedFiles.addAll(folderList);
            }
            // What remains are the files that were renamed or copied, which a background
            // ScanThread then processes.
            processedFiles.removeAll(sourceFiles);
            new ScanThread(new ScanRunnable(processedFiles)).start();

        }
    }

}
