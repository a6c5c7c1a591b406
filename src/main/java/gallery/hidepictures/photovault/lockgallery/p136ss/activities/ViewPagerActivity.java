/*
 * Keeps one list, mediaItems, and currentPath in step with a ViewPager2: loadMedia reads rows on
 * VaultRepository.executor and posts them to the main handler, where showMediaItems replaces the
 * list, notifies the adapter and moves the pager to currentPath's file. The recycle, delete and
 * unhide actions share the isBusy flag, do their file and DAO work on the executor, then post back
 * to drop the affected paths and show the list again; an emptied list finishes the activity. Page
 * selection, the title and every current-file lookup go through currentPath.
 */
package gallery.hidepictures.photovault.lockgallery.p136ss.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.zennolix.fingerprint.protector.master.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.dao.MediaDao;
import app.dialog2.PropertyDialog;
import app.dialog2.ProgressDialogHelper;
import app.helpers.ToastUtils;
import app.privatefolder.VaultRepository;
import app.privatefolder.VaultTask;
import app.task2.BackupTask;
import app.viewpager.callbacks.PostDelayedRefresh;
import app.viewpager.callbacks.SessionCache;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import model.FileInfo;
import prefs.Prefs;
import scheduling.WorkRequestFactory;

/**
 * The media viewer: swipes through the files of a vault album, or of the recycle bin, starting at
 * the file the intent's "path" names ("show_recycle_bin" for the recycle bin). The action bar shows
 * the current file's date and time; its menu shares the file, shows its properties, unhides it (back
 * to the path it was hidden from) and deletes it: to the recycle bin, or for good from the recycle
 * bin. A tap shows or hides the bars; a video opens in a player. Opened with
 * "slideshow_start_on_enter", it shows the files one after another.
 */
public class ViewPagerActivity extends SessionCache implements gesture.BackPressListener {
    /**
     * Options menu item ids, matched in onOptionsItemSelected; they need only differ from one
     * another and from android.R.id.home.
     */
    private static final int MENU_SHARE = 1;
    private static final int MENU_PROPERTIES = 2;
    private static final int MENU_UNHIDE = 3;
    private static final int MENU_DELETE = 4;
    /** How long the slide show shows each file. */
    private static final long SLIDESHOW_INTERVAL = 3000L;

    /** Path of the file shown. */
    public String currentPath = "";
    /** The files swiped through. */
    public final ArrayList<FileInfo> mediaItems = new ArrayList<>();
    /** Same list as mediaItems. */
    public final ArrayList<FileInfo> mediaList = mediaItems;
    /** Folder the files were listed from. */
    public String directory = "";
    public boolean showAll;
    public boolean pickMode;
    /** The files are the recycle bin's. */
    public boolean showRecycleBin;
    /** Showing the vault's files rather than a device folder's. */
    public boolean isGalleryMode;
    /** Opened as the album's slide show ("slideshow_start_on_enter"). */
    public boolean slideshow;
    /** A file operation is running; actions wait for it. */
    public boolean isBusy;
    public boolean needsReload;
    public boolean forceReload;
    /**
     * Exists only while an unhide runs; the unhide's posted completion dismisses it and sets it
     * back to null.
     */
    public ProgressDialogHelper progressDialog;
    /** The vault task moving the current file out of the vault. */
    public VaultTask moveTask;
    public VaultTask pendingTask;
    public VaultTask pendingUnhide;
    /** Paths being unhidden, left out of the refreshed list. */
    public final Set<String> hiddenPaths = new HashSet<>();
    /** Paths whose delete is under way. */
    public final Set<String> pendingPaths = new HashSet<>();
    /** Paths deleted while the viewer is open. */
    public final ArrayList<String> deletedPaths = new ArrayList<>();
    /** Keys of the items shown, and of those moved to the recycle bin. */
    public final ArrayList<String> itemKeys = new ArrayList<>();
    /**
     * Paths moved to the recycle bin during this visit; the list only grows, so onItemsChanged
     * keeps leaving all of them out.
     */
    public final ArrayList<String> movedKeys = new ArrayList<>();

    /**
     * Main-thread handler: executor results are posted here so the list, adapter and toasts change
     * only on the UI thread, and the slide show steps are queued on it too.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Created in onCreate; applyPosition and the slide show step read it, so they must not run
     * before that.
     */
    private ViewPager2 pager;
    /**
     * Reads mediaItems directly, so every change to that list must be followed by
     * notifyDataSetChanged, which showMediaItems does.
     */
    private final PageAdapter adapter = new PageAdapter();
    /**
     * True at start, as the action bar is shown; without an action bar toggleControls leaves it
     * unchanged.
     */
    private boolean controlsShown = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent the fields keep their declared defaults, so isGalleryMode stays false
        // there, while an intent lacking the extra gives true.
        if (intent != null) {
            String path = intent.getStringExtra("path");
            // A missing extra becomes the empty path, which updateTitle skips and which matches no
            // listed file.
            currentPath = path == null ? "" : path;
            showAll = intent.getBooleanExtra("show_all", false);
            showRecycleBin = intent.getBooleanExtra("show_recycle_bin", false);
            // The vault's own files (with the path they came from); a device folder's files come
            // with show_private false.
            isGalleryMode = intent.getBooleanExtra("show_private", true);
            slideshow = intent.getBooleanExtra("slideshow_start_on_enter", false);
        }
        // "/vault/a/b.jpg" gives "/vault/a"; an empty or parentless path gives "", since
        // File.getParent returns null for it.
        directory = new File(currentPath).getParent() == null ? "" : new File(currentPath).getParent();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager2(this);
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // A reported position is used only if it indexes mediaItems; swipes keep
                // currentPath, and so the title, in step.
                if (position >= 0 && position < mediaItems.size()) {
                    currentPath = mediaItems.get(position).path;
                    updateTitle();
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        // Loading is asynchronous: the pager stays empty until the posted showMediaItems fills it.
        loadMedia();
        if (slideshow) {
            // The album's slide show: the bars go after a moment, then each file follows in turn.
            new PostDelayedRefresh(this).invoke();
            handler.postDelayed(slideshowStep, SLIDESHOW_INTERVAL);
        }
    }

    /** Shows the next file while the slide show runs; it ends at the last one. */
    private final Runnable slideshowStep = new Runnable() {
        @Override
        public void run() {
            // The next index comes from the pager, so a manual swipe during the show moves the
            // point it continues from.
            int next = pager.getCurrentItem() + 1;
            // Not posting again ends the chain: with 5 files, at index 4 next is 5 and the show
            // stops. If the list is still empty at the first step, next is 1, not below 0, and it
            // stops at once.
            if (isFinishing() || isDestroyed() || next >= mediaItems.size()) {
                return;
            }
            applyPosition(next);
            handler.postDelayed(this, SLIDESHOW_INTERVAL);
        }
    };

    /** Lists the files on the vault's executor, then shows them at the current path. */
    public final void loadMedia() {
        // Both values are copied on the main thread, so the background work uses the ones current
        // when loadMedia was called.
        final String startPath = currentPath;
        final boolean recycle = showRecycleBin;
        VaultRepository.executor.execute(() -> {
            MediaDao dao = Prefs.getMediaDao(this);
            List<FileInfo> rows;
            if (recycle) {
                rows = dao.getRecent();
            } else {
                // Rows for the start path; if the first has a folderId, every row under that
                // parent is listed instead, otherwise only these.
                List<FileInfo> own = dao.getMediaByPath(startPath);
                FileInfo current = own.isEmpty() ? null : own.get(0);
                rows = current != null && current.folderId != null ? dao.getByParentId(current.folderId) : own;
            }
            ArrayList<FileInfo> shown = new ArrayList<>();
            for (FileInfo row : rows) {
                // Rows without a path, or whose file is gone from disk, are skipped.
                if (row.path != null && new File(row.path).exists()) {
                    shown.add(row);
                }
            }
            // When no row survives but the start file exists, a FileInfo built from the file
            // itself is shown, so a file the DAO does not list still opens on its own.
            if (shown.isEmpty() && new File(startPath).exists()) {
                FileInfo single = new FileInfo();
                single.path = startPath;
                single.name = new File(startPath).getName();
                single.dateModified = new File(startPath).lastModified();
                shown.add(single);
            }
            handler.post(() -> showMediaItems(this, shown, false, true, 2));
        });
    }

    /**
     * Shows the files (items that are not FileInfo are skipped), keeping the current file in view
     * when it is still among them.
     */
    public static void showMediaItems(ViewPagerActivity activity, ArrayList<?> items, boolean refresh, boolean keepPosition, int mask) {
        // The posted result can arrive after the activity is destroyed; then nothing is touched.
        if (activity.isDestroyed()) {
            return;
        }
        ArrayList<FileInfo> files = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof FileInfo) {
                files.add((FileInfo) item);
            }
        }
        // The list is replaced in place, so mediaList, being the same object, sees the change;
        // itemKeys is rebuilt to hold each file's path at the same index.
        activity.mediaItems.clear();
        activity.mediaItems.addAll(files);
        activity.itemKeys.clear();
        for (FileInfo file : files) {
            activity.itemKeys.add(file.path);
        }
        activity.adapter.notifyDataSetChanged();
        if (activity.mediaItems.isEmpty()) {
            activity.handleEmptyList(true);
            return;
        }
        // When currentPath is not found the first file is shown: deleting the file at index 3 of 5
        // leaves currentPath on the removed path, so the viewer jumps to index 0.
        int position = 0;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).path.equals(activity.currentPath)) {
                position = i;
                break;
            }
        }
        activity.applyPosition(position);
    }

    /** The files after a delete: the deleted ones are dropped from the shown list. */
    public static void reloadMedia(ViewPagerActivity activity, ArrayList<?> deleted, boolean refresh, boolean keepPosition, int mask) {
        removeMediaWithDefaults(activity, deleted, refresh, keepPosition, mask);
    }

    /** Drops the given files (FileInfo items or paths) from the shown list. */
    public static void removeMediaWithDefaults(ViewPagerActivity activity, ArrayList<?> removed, boolean refresh, boolean keepPosition, int mask) {
        // Entries that are not FileInfo count by their string value and null entries are skipped,
        // so ["/v/a.jpg", a FileInfo with path "/v/b.jpg"] removes both; the rest keep their
        // order.
        Set<String> paths = new HashSet<>();
        for (Object item : removed) {
            if (item instanceof FileInfo) {
                paths.add(((FileInfo) item).path);
            } else if (item != null) {
                paths.add(String.valueOf(item));
            }
        }
        ArrayList<FileInfo> left = new ArrayList<>();
        for (FileInfo file : activity.mediaItems) {
            if (!paths.contains(file.path)) {
                left.add(file);
            }
        }
        showMediaItems(activity, left, refresh, keepPosition, mask);
    }

    /** The date (kind 1) or the time (kind 2) the file was last changed. */
    public static String getMediaDetail(Context context, String path, int kind) {
        // File.lastModified gives 0 for a missing file, so such a file shows the epoch's date;
        // formats follow the device's date and time settings, and any kind other than 1 gives the
        // time.
        long time = new File(path).lastModified();
        return kind == 1 ? DateFormat.getDateFormat(context).format(time) : DateFormat.getTimeFormat(context).format(time);
    }

    public final void applyPosition(int position) {
        // Out-of-range positions, including any position on an empty list, are ignored.
        if (position < 0 || position >= mediaItems.size()) {
            return;
        }
        currentPath = mediaItems.get(position).path;
        // The jump is not animated; when the position changes, onPageSelected also fires and sets
        // the same path.
        pager.setCurrentItem(position, false);
        updateTitle();
    }

    private void updateTitle() {
        if (currentPath.isEmpty() || isFinishing()) {
            return;
        }
        // Both strings are built here on the calling thread and passed to BackupTask with 4; run()
        // is a plain call, so it finishes before updateTitle returns.
        new BackupTask(this, getMediaDetail(this, currentPath, 1), getMediaDetail(this, currentPath, 2), 4).run();
    }

    public final FileInfo getCurrentMedia() {
        // Linear search by path; the first match wins, and null comes back when currentPath is no
        // longer listed, e.g. right after its removal.
        for (FileInfo file : mediaItems) {
            if (file.path.equals(currentPath)) {
                return file;
            }
        }
        return null;
    }

    public final FileInfo getCurrentFile() {
        return getCurrentMedia();
    }

    public final FileInfo getCurrentFileInfo() {
        return getCurrentMedia();
    }

    public final String getCurrentPath() {
        return currentPath;
    }

    /** With nothing left to show, the viewer closes. */
    public final void handleEmptyList(boolean finish) {
        // With finish false nothing happens, even on an empty list.
        if (finish && mediaItems.isEmpty()) {
            finish();
        }
    }

    /** The shown list changed (files moved to the recycle bin): it is shown again without them. */
    public final void onItemsChanged() {
        // Filters against every key in movedKeys, not just the latest, then shows the rest with
        // refresh and keepPosition true and mask 4.
        ArrayList<FileInfo> left = new ArrayList<>();
        for (FileInfo file : mediaItems) {
            if (!movedKeys.contains(file.path)) {
                left.add(file);
            }
        }
        showMediaItems(this, left, true, true, 4);
    }

    /** After a delete for good: the deleted paths leave the list. */
    public final void refreshAfterDelete() {
        // A copy of deletedPaths is passed; that list keeps every path deleted or unhidden so far,
        // and earlier ones are simply no longer present.
        removeMediaWithDefaults(this, new ArrayList<>(deletedPaths), true, true, 4);
    }

    public final void hideControls() {
        controlsShown = false;
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    private void toggleControls() {
        ActionBar bar = getSupportActionBar();
        if (bar == null) {
            return;
        }
        controlsShown = !controlsShown;
        if (controlsShown) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    /** Moves the current file to the recycle bin (its row is stamped; the file stays hidden). */
    public final void moveToRecycleBin(long folderId, String folderName, boolean showToast) {
        final FileInfo media = getCurrentMedia();
        // Nothing happens when no file is current or another operation runs; isBusy is set on the
        // main thread before the work and cleared only in the posted callback, so the three file
        // actions never overlap.
        if (media == null || isBusy) {
            return;
        }
        isBusy = true;
        VaultRepository.executor.execute(() -> {
            MediaDao dao = Prefs.getMediaDao(this);
            // The row is read again by id; without an id or a stored row nothing changes and no
            // toast or refresh follows.
            FileInfo row = media.id != null ? dao.getById(media.id) : null;
            boolean moved = row != null;
            if (moved) {
                // Stamping deletedAt with the current epoch milliseconds is the whole move; no
                // file is touched.
                row.deletedAt = System.currentTimeMillis();
                dao.update(row);
                // The settings flag is raised and a BackupWorker request tagged "recycle" is
                // queued; delete and unhide do the same with their own tags.
                Prefs.getSettings(this).putBoolean("private_medias_changed", true);
                WorkManager.getInstance(this).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "recycle"));
            }
            handler.post(() -> {
                isBusy = false;
                if (moved) {
                    // The path is recorded before onItemsChanged so that refresh leaves it out.
                    movedKeys.add(media.path);
                    if (showToast) {
                        ToastUtils.showToastText(this, getString(R.string.delete_successfully), false, false);
                    }
                    onItemsChanged();
                }
            });
        });
    }

    /** Deletes the current file for good: the file and its row. */
    public final void deleteCurrentMedia() {
        final FileInfo media = getCurrentMedia();
        if (media == null || isBusy) {
            return;
        }
        isBusy = true;
        // Marked pending before the work and unmarked in the callback whatever the outcome.
        pendingPaths.add(media.path);
        VaultRepository.executor.execute(() -> {
            File file = new File(media.path);
            // A file already gone counts as deleted, so its row is still removed; a failed delete
            // keeps the row and shows the failure toast.
            boolean deleted = !file.exists() || file.delete();
            if (deleted) {
                MediaDao dao = Prefs.getMediaDao(this);
                if (media.id != null) {
                    dao.deleteById(media.id);
                } else {
                    dao.deleteByPath(media.path);
                }
                Prefs.getSettings(this).putBoolean("private_medias_changed", true);
                WorkManager.getInstance(this).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "delete"));
            }
            handler.post(() -> {
                isBusy = false;
                pendingPaths.remove(media.path);
                if (deleted) {
                    // The path is recorded before refreshAfterDelete so that refresh drops it.
                    deletedPaths.add(media.path);
                    ToastUtils.showToastText(this, getString(R.string.delete_successfully), false, false);
                    refreshAfterDelete();
                } else {
                    ToastUtils.showToastText(this, getString(R.string.delete_failed), false, false);
                }
            });
        });
    }

    /** Moves the current file back to the path it was hidden from and drops its row. */
    public final void unhideCurrentMedia() {
        final FileInfo media = getCurrentMedia();
        // A file with no hiddenPath has no place to go back to, so nothing happens.
        if (media == null || isBusy || media.hiddenPath == null) {
            return;
        }
        isBusy = true;
        // The dialog appears before the background work and is closed in the callback on success
        // or failure.
        progressDialog = new ProgressDialogHelper(this, R.string.unhiding_progress, 1);
        hiddenPaths.add(media.path);
        VaultRepository.executor.execute(() -> {
            File source = new File(media.path);
            File target = new File(media.hiddenPath);
            File parent = target.getParentFile();
            // Missing folders of the target are created; if that fails, renameTo fails too and the
            // unhide is reported as failed.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // An existing file at the target is never overwritten: that case counts as failure.
            // renameTo only moves, so when it returns false the file stays in the vault and its
            // row is kept.
            boolean moved = !target.exists() && source.renameTo(target);
            if (moved) {
                MediaDao dao = Prefs.getMediaDao(this);
                if (media.id != null) {
                    dao.deleteById(media.id);
                }
                Prefs.getSettings(this).putBoolean("private_medias_changed", true);
                // Scanning the restored path lets the device's media store index it.
                MediaScannerConnection.scanFile(this, new String[]{target.getAbsolutePath()}, null, null);
                WorkManager.getInstance(this).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "unhide"));
            }
            handler.post(() -> {
                isBusy = false;
                hiddenPaths.remove(media.path);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (moved) {
                    ToastUtils.showToastText(this, getString(R.string.unhide_successfully), false, false);
                    // Reusing deletedPaths makes refreshAfterDelete drop the unhidden file from
                    // the list.
                    deletedPaths.add(media.path);
                    refreshAfterDelete();
                } else {
                    ToastUtils.showToast(this, R.string.export_failed);
                }
            });
        });
    }

    private void openVideo(FileInfo media) {
        try {
            // The authority is the package name plus ".provider"; getUriForFile throws
            // IllegalArgumentException when no configured provider root covers the path, and that,
            // like a missing player app, ends in the no_app_found toast.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(media.path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, media.mimeType == null ? "video/*" : media.mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            ToastUtils.showToast(this, R.string.no_app_found);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SHARE, 0, R.string.share);
        menu.add(0, MENU_PROPERTIES, 1, R.string.vault_properties);
        // The order values 0 to 3 fix the display order of the items.
        if (!showRecycleBin && isGalleryMode) {
            menu.add(0, MENU_UNHIDE, 2, R.string.unhide);
        }
        menu.add(0, MENU_DELETE, 3, R.string.delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        FileInfo media = getCurrentMedia();
        // With no current file every action falls through to the default handling.
        if (media == null) {
            return super.onOptionsItemSelected(item);
        }
        if (id == MENU_SHARE) {
            new app.ui3.ActionClickListener(this, 3).onClick(pager);
        } else if (id == MENU_PROPERTIES) {
            new PropertyDialog(this, media.path, media.name, false, 0);
        } else if (id == MENU_UNHIDE) {
            unhideCurrentMedia();
        } else if (id == MENU_DELETE) {
            // In the recycle bin Delete removes the file for good; elsewhere it moves it there,
            // with -1 and "" as folder and a toast.
            if (showRecycleBin) {
                deleteCurrentMedia();
            } else {
                moveToRecycleBin(-1L, "", true);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** One page per file: the picture (a video's first frame, with a tap to play). */
    private final class PageAdapter extends RecyclerView.Adapter<PageHolder> {
        @Override
        public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView play = new ImageView(parent.getContext());
            play.setImageResource(android.R.drawable.ic_media_play);
            page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return new PageHolder(page, image, play);
        }

        @Override
        public void onBindViewHolder(PageHolder holder, int position) {
            // Each bind loads the file by path through Glide and sets both click listeners again,
            // so a reused holder acts on its new file: the play icon opens the video, the picture
            // toggles the bars.
            FileInfo media = mediaItems.get(position);
            Glide.with(ViewPagerActivity.this).load(media.path).into(holder.image);
            boolean video = media.isVideo();
            // For a file that is not a video the play icon is taken out of the layout, not just
            // made invisible.
            holder.play.setVisibility(video ? View.VISIBLE : View.GONE);
            holder.play.setOnClickListener(v -> openVideo(media));
            holder.image.setOnClickListener(v -> toggleControls());
        }

        @Override
        public int getItemCount() {
            return mediaItems.size();
        }
    }

    private static final class PageHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the two views made in onCreateViewHolder so binding needs no lookups.
         */
        final ImageView image;
        final ImageView play;

        PageHolder(View itemView, ImageView image, ImageView play) {
            super(itemView);
            this.image = image;
            this.play = play;
        }
    }
}
