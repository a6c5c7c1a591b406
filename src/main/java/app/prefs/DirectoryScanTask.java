/*
 * scan recurses from the storage root, appending one Directory per qualifying folder to a single
 * list; run then sorts it, stores each entry through the DAO and passes the same list to the
 * callback, all on the thread running the task.
 */
package app.prefs;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.dao.DirectoryDao;
import filters.Filters;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import model.Directory;
import prefs.Prefs;

/**
 * Finds the device folders that hold photos or videos, for the folder picker: walks the shared
 * storage (skipping hidden folders, Android/ and the folders taken out of the scan), makes a
 * Directory for each folder with media (its newest file as cover, count, size, last change, media
 * kinds), saves them in the directories table and hands them to the callback, newest first.
 */
public class DirectoryScanTask implements Runnable {
    /**
     * The root is depth 0; scan returns at depth 9 or deeper, so levels 0 through 8 are examined.
     */
    private static final int MAX_DEPTH = 8;

    public final Context context;
    public final boolean includeHidden;
    public final boolean includeEmpty;
    public final boolean fromCache;
    public final Function1<? super ArrayList<Directory>, Unit> callback;

    public DirectoryScanTask(Context context, boolean includeHidden, boolean includeEmpty, boolean fromCache,
                             Function1<? super ArrayList<Directory>, Unit> callback) {
        this.context = context.getApplicationContext();
        this.includeHidden = includeHidden;
        this.includeEmpty = includeEmpty;
        this.fromCache = fromCache;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<Directory> dirs = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        // Excluded paths are matched exactly against absolute folder paths; because a match
        // returns before recursing, everything below an excluded folder is skipped too.
        java.util.Set<String> excluded = Prefs.getSettings(context).preferences
                .getStringSet(settings.SettingsStore.KEY_EXCLUDED_PATHS, Collections.emptySet());
        scan(root, 0, excluded, dirs);
        Collections.sort(dirs, (a, b) -> Long.compare(b.lastModified, a.lastModified));
        DirectoryDao dao = Prefs.getDirectoryDao(context);
        for (Directory dir : dirs) {
            try {
                // Deleting by path first replaces any stored row for the folder; a
                // RuntimeException is swallowed per folder so the others are still saved.
                dao.deleteByPath(dir.path);
                dao.upsert(dir);
            } catch (RuntimeException ignored) {
            }
        }
        callback.invoke(dirs);
    }

    private void scan(File folder, int depth, java.util.Set<String> excluded, List<Directory> out) {
        File[] children = folder.listFiles();
        // listFiles gives null for a non-directory or an unreadable folder.
        if (children == null || depth > MAX_DEPTH || excluded.contains(folder.getAbsolutePath())) {
            return;
        }
        int count = 0;
        long size = 0;
        long newest = 0;
        int types = 0;
        File cover = null;
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                boolean hidden = name.startsWith(".");
                // Android is skipped only as a direct child of the root, where depth is 0.
                if ((!hidden || includeHidden) && !(depth == 0 && name.equals("Android"))) {
                    scan(child, depth + 1, excluded, out);
                }
                continue;
            }
            boolean image = Filters.isImage(name);
            boolean video = !image && Filters.isVideo(name);
            if (!image && !video) {
                continue;
            }
            count++;
            size += child.length();
            // Bit 1 marks images, bit 2 videos, so a folder holding both gets 3.
            types |= image ? 1 : 2;
            // >= lets a later-listed file with the same timestamp take over as cover.
            if (child.lastModified() >= newest) {
                newest = child.lastModified();
                cover = child;
            }
        }
        // A folder with only subfolders counts as empty: with includeEmpty it is still listed,
        // with cover "", count 0 and time 0.
        if (count > 0 || includeEmpty) {
            Directory dir = new Directory(null, folder.getAbsolutePath(), cover == null ? "" : cover.getAbsolutePath(),
                    folder.getName(), count, newest, newest, size, 0, types, "", false, 0, 1, false);
            out.add(dir);
        }
    }
}
