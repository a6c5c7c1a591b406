/*
 * scan lists the folders under Android/data and registers one CleanManager.TaskGroup for each
 * remaining package. It skips this app, excluded names, uninstalled packages and folders without a
 * cache subfolder. A fixed pool of manager.maxThreads CleanTask workers then measures the groups,
 * and the manager's listener adds each reported item and its size to the tracker. Cancellation is
 * checked once per folder and is handed to the workers through cancelCheck.
 */
package app.cleaner;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import apk.scan.ScanSession;
import mireria.scan.TrashCategoryGroup;
import storage.StorageFile;
import util.DeviceUtils;

/**
 * Measures the cache folder each installed app keeps on the shared storage
 * (Android/data/&lt;package&gt;/cache) with a CleanManager, and reports one item per app with bytes
 * there. On Android 11 and later such caches are cleared through the system's cache-clear screen,
 * so the items are marked kind 0. Folders of apps that are gone are CacheEntryScanner's.
 */
public final class MediaScanner extends BaseScanner {

    public MediaScanner(Context context, TrashCategoryGroup config, Set<String> excludedPaths) {
        super(context, config, excludedPaths);
    }

    @Override
    public void scan(final ScanSession.Worker.SessionListener tracker) {
        // listFiles returns null when the folder cannot be read, and the scan then reports
        // nothing.
        File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (appDirs == null) {
            return;
        }
        final CleanManager manager = new CleanManager(context);
        // The workers poll the tracker's cancel state through this check.
        manager.cancelCheck = tracker::isCancelled;
        manager.listener = item -> {
            if (Build.VERSION.SDK_INT >= 30) {
                item.kind = 0;
            }
            // Items the category config excludes are dropped before their bytes are counted.
            if (!config.excluded.contains(item)) {
                tracker.addBytes(item.size.get());
                tracker.addItem(item);
            }
        };

        for (File appDir : appDirs) {
            if (tracker.isCancelled()) {
                return;
            }
            String packageName = appDir.getName();
            if (!appDir.isDirectory() || packageName.equals(context.getPackageName()) || excludedPaths.contains(packageName)) {
                continue;
            }
            if (!DeviceUtils.isInstalled(context, packageName)) {
                continue;
            }
            final File cacheDir = new File(appDir, "cache");
            if (!cacheDir.isDirectory()) {
                continue;
            }
            synchronized (manager) {
                manager.activeKeys.add(packageName);
            }
            CleanManager.TaskGroup group = new CleanManager.TaskGroup(manager, packageName, cacheDir.getAbsolutePath());
            group.enqueue(() -> Collections.singletonList(new StorageFile(cacheDir)));
        }
        // If no group was queued, no thread pool is started.
        if (manager.pendingGroups.isEmpty()) {
            return;
        }

        // Each worker drains the queue, which the workers also refill with the pages of big
        // folders; finishTask reports a group once its last task is done.
        ExecutorService executor = Executors.newFixedThreadPool(manager.maxThreads);
        for (int i = 0; i < manager.maxThreads; i++) {
            executor.execute(new CleanTask(manager, 11));
        }
        manager.executor = executor;
        // shutdown lets the running workers finish; awaitTermination blocks scan for at most 30
        // minutes, and an interrupt ends the wait and sets the thread's interrupt flag again.
        executor.shutdown();
        try {
            executor.awaitTermination(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
