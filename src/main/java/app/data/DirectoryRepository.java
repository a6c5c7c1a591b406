/*
 * Walks the file system with java.io.File in two ways. scanFiles looks only at one folder's direct
 * files and turns the wanted photos and videos into FileInfo records. listFolders recurses from
 * the shared-storage root and collects every folder that directly holds at least one such file,
 * with Filters judging each file by its name. Both read the volatile stopped flag as they go, so
 * another thread can cut a scan short. refresh clears scanning and, on restart, the stop request.
 */
package app.data;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import filters.Filters;
import model.FileInfo;

/**
 * The device's media folders as the folder picker scans them: the photos and videos of one folder
 * (scanFiles) and the folders holding any (listFolders). A scan stops early once stopped is set.
 */
public class DirectoryRepository {
    /**
     * Deepest level collect descends to: the storage root is depth 0, so folders nested more than
     * eight levels below it are never listed.
     */
    private static final int MAX_DEPTH = 8;

    public final Context context;
    /** Set to end a running scan. */
    public volatile boolean stopped;
    /** A scan is running. */
    public volatile boolean scanning;

    public DirectoryRepository(Context context) {
        // Keeps the application context so a long-lived repository does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The photos and videos directly in the folder (images only when includeImages is false are
     * left out; hidden files when skipHidden), skipping paths under excludedSubPaths.
     */
    public ArrayList<FileInfo> scanFiles(String path, boolean videosOnly, boolean imagesOnly, boolean skipHidden,
                                         boolean skipRecycleBin, boolean includeImages, Collection<String> excludedSubPaths,
                                         boolean includeVideos, boolean readSizes) {
        ArrayList<FileInfo> files = new ArrayList<>();
        // A null path, or a missing or unreadable folder for which listFiles gives null, yields an
        // empty list. Subfolders are never descended.
        File[] children = path == null ? null : new File(path).listFiles();
        if (children == null) {
            return files;
        }
        for (File child : children) {
            // Checked before each entry, so a stop request returns the files collected so far.
            if (stopped) {
                break;
            }
            String name = child.getName();
            // excludedSubPaths is matched against each file's exact absolute path.
            if (!child.isFile() || (skipHidden && name.startsWith("."))
                    || (excludedSubPaths != null && excludedSubPaths.contains(child.getAbsolutePath()))) {
                continue;
            }
            boolean image = Filters.isImage(name);
            // A name Filters accepts as an image is never tested as a video, so it is kept or
            // dropped as a photo.
            boolean video = !image && Filters.isVideo(name);
            // A photo survives only with includeImages true and videosOnly false, and a video only
            // with includeVideos true and imagesOnly false. Anything that is neither is skipped.
            if ((image && (!includeImages || videosOnly)) || (video && (!includeVideos || imagesOnly)) || (!image && !video)) {
                continue;
            }
            FileInfo info = new FileInfo();
            info.name = name;
            info.path = child.getAbsolutePath();
            info.folder = new File(path).getName();
            info.parentPath = path;
            // With readSizes false, size stays 0 and no length() call is made per file.
            info.size = readSizes ? child.length() : 0L;
            info.dateModified = child.lastModified();
            // java.io.File exposes no creation time, so dateAdded reuses the modification time.
            info.dateAdded = child.lastModified();
            info.mediaType = video ? FileInfo.TYPE_VIDEO : FileInfo.TYPE_PHOTO;
            info.key = info.path;
            files.add(info);
        }
        return files;
    }

    /** The folders of the shared storage holding photos or videos (hidden ones with includeHidden). */
    public ArrayList<String> listFolders(boolean includeHidden) {
        ArrayList<String> folders = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), 0, includeHidden, folders);
        return folders;
    }

    /** listFolders with its default (no hidden folders) unless bit 1 of mask is clear. */
    public static ArrayList<String> listFolders$default(DirectoryRepository repository, boolean includeHidden, int mask) {
        // Bit 1 of mask set forces includeHidden to false. Mask 1 lists no hidden folders whatever
        // includeHidden says; mask 0 passes includeHidden through.
        return repository.listFolders((mask & 1) == 0 && includeHidden);
    }

    private void collect(File folder, int depth, boolean includeHidden, ArrayList<String> out) {
        File[] children = folder.listFiles();
        // An unreadable folder, a depth past MAX_DEPTH or a stop request ends this branch, and
        // folders already added stay in out.
        if (children == null || depth > MAX_DEPTH || stopped) {
            return;
        }
        boolean hasMedia = false;
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                // Hidden subfolders are entered only with includeHidden. The top-level Android
                // folder is never entered.
                if ((includeHidden || !name.startsWith(".")) && !(depth == 0 && name.equals("Android"))) {
                    collect(child, depth + 1, includeHidden, out);
                }
            } else if (!hasMedia && (Filters.isImage(name) || Filters.isVideo(name))) {
                // Once one media file is found, later names are not tested, but the loop still
                // runs to recurse into every subfolder.
                hasMedia = true;
            }
        }
        if (hasMedia) {
            // Added after its subfolders were walked, so each folder appears in out after any of
            // its descendants that hold media.
            out.add(folder.getAbsolutePath());
        }
    }

    /** Ends the scan state; with restart, a new scan may begin. */
    public void refresh(boolean restart) {
        scanning = false;
        // restart true clears a stop request; restart false leaves stopped as it was.
        stopped = !restart && stopped;
    }
}
