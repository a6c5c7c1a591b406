/*
 * Sorts file paths by storage root and resolves them either as plain Files or as DocumentFiles
 * found by walking a persisted SAF tree. Roots and tree URIs are read from the "Prefs"
 * SharedPreferences on every call, so a value saved in between takes effect at once. storagePaths
 * is a static list shared across the process, and updateOtgPath appends to it. needsSafPermission
 * and isRestrictedPath say which paths the tree getters serve, and hasTreeUriPermission says
 * whether the stored tree is still granted.
 */
package app.files.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Where a path lies (internal storage, SD card, USB/OTG drive, a folder Android keeps to itself)
 * and how it is reached: directly, or through the document tree the user granted (SAF). The tree
 * URIs and roots are kept in the "Prefs" file under the keys the storage access screen writes.
 */
public final class PathUtils {
    /**
     * These keys are shared with the screen that stores the grants, and renaming one loses the
     * value already saved under it.
     */
    private static final String KEY_TREE_URI = "tree_uri_2";
    private static final String KEY_OTG_TREE_URI = "otg_tree_uri_2";
    private static final String KEY_OTG_PARTITION = "otg_partition_2";
    private static final String KEY_OTG_REAL_PATH = "otg_real_path_2";
    private static final String KEY_SD_CARD_PATH = "sd_card_path_2";
    private static final String KEY_INTERNAL_PATH = "internal_storage_path";

    /** Storage roots seen so far (internal storage first, then SD card and USB roots). */
    public static final ArrayList<String> storagePaths = new ArrayList<>();

    /** Folders under a storage root that never count as an SD card root. */
    public static final List<String> excludedPaths = Arrays.asList("/storage/emulated", "/storage/self");

    private PathUtils() {
    }

    /**
     * The file is opened on each call instead of being cached; the platform keeps one instance per
     * file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
    }

    private static String trimEnd(String path) {
        // The length > 1 test keeps the root alone, so "/storage//" trims to "/storage" while "/"
        // stays "/".
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private static boolean isUnder(String path, String root) {
        // An empty path or root never matches, so a root that was never saved cannot claim every
        // path.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(root)) {
            return false;
        }
        root = trimEnd(root);
        // The "/" suffix stops matches across names, so "/storage/sd10" is not under
        // "/storage/sd1". Only root is trimmed, not path.
        return path.equals(root) || path.startsWith(root + "/");
    }

    public static String getInternalStoragePath(Context context) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Trailing slashes are removed so the result can be compared by isUnder and joined with
        // "/Android/data".
        return trimEnd(path);
    }

    private static String storedInternalPath(Context context) {
        String path = prefs(context).getString(KEY_INTERNAL_PATH, "");
        // A saved internal path takes precedence over the platform's, and an empty saved value
        // counts as unset.
        return TextUtils.isEmpty(path) ? getInternalStoragePath(context) : path;
    }

    /** The SD card root: the one saved, else the first app folder outside internal storage. */
    public static String getSdCardPath(Context context) {
        // The null default separates "never saved" from "saved", so a saved value, even an empty
        // one, is returned as it is.
        String saved = prefs(context).getString(KEY_SD_CARD_PATH, null);
        if (saved != null) {
            return saved;
        }
        String internal = getInternalStoragePath(context);
        // The result holds one app folder per volume, and an entry can be null when its volume is
        // unavailable.
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                int cut = path.indexOf("/Android/data");
                // An app folder lies at <root>/Android/data/<package>/files, so cutting at
                // /Android/data leaves the volume root: "/storage/sd1/Android/data/x/files" gives
                // "/storage/sd1".
                String root = cut > 0 ? path.substring(0, cut) : path;
                // Roots under internal storage and the excluded roots are passed over, and the
                // first remaining volume wins.
                if (!isUnder(root, internal) && !excludedPaths.contains(root)) {
                    return trimEnd(root);
                }
            }
        }
        // Empty means there is no SD card, and isSdCardPath and isUnderRoot check for that before
        // matching.
        return "";
    }

    public static boolean isSdCardPath(Context context, String path) {
        String sdCard = getSdCardPath(context);
        return !sdCard.isEmpty() && isUnder(path, sdCard);
    }

    public static String getOtgPath(Context context) {
        // This reads the root that updateOtgPath saves, or empty when none is saved.
        return prefs(context).getString(KEY_OTG_REAL_PATH, "");
    }

    public static boolean isOtgPath(Context context, String path) {
        String otg = getOtgPath(context);
        return !otg.isEmpty() && isUnder(path, otg);
    }

    /** Android/data and Android/obb, which from Android 11 on only a granted tree reaches. */
    public static boolean isRestrictedPath(Context context, String path) {
        // Below Android 11 the answer is false, and a null path is false too.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || path == null) {
            return false;
        }
        String internal = storedInternalPath(context);
        // Both folders are matched under the stored internal root, so "<internal>/Android/obb/x"
        // is restricted.
        return isUnder(path, internal + "/Android/data") || isUnder(path, internal + "/Android/obb");
    }

    /** A path that can't be written directly and goes through a granted tree. */
    public static boolean needsSafPermission(Context context, String path) {
        // An SD card path needs the tree only below Android 11, while a USB drive path needs it on
        // every version.
        return (isSdCardPath(context, path) && Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
                || isOtgPath(context, path);
    }

    /**
     * True when any tree route applies: the SD card below 11, the USB drive, or the restricted
     * Android folders.
     */
    public static boolean isAccessibleWithSaf(Context context, String path) {
        return needsSafPermission(context, path) || isRestrictedPath(context, path);
    }

    /** The user has said not to be asked for the SD card's tree again. */
    public static boolean skipSdCardPrompt(Context context) {
        return prefs(context).getBoolean("skip_sd_card_prompt", false);
    }

    /** Whether the tree (the SD card's, or the USB drive's) is still granted for writing. */
    public static boolean hasTreeUriPermission(Context context, boolean otg) {
        String tree = prefs(context).getString(otg ? KEY_OTG_TREE_URI : KEY_TREE_URI, "");
        if (TextUtils.isEmpty(tree)) {
            return false;
        }
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // The saved tree is compared as a string with each persisted grant, so a revoked grant
            // or a read-only one counts as false.
            if (permission.getUri().toString().equals(tree) && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /** Saves the USB drive's real root, /storage/ + the partition the tree names. */
    public static void updateOtgPath(Context context) {
        String partition = prefs(context).getString(KEY_OTG_PARTITION, "");
        // Without a saved partition, nothing is written.
        if (TextUtils.isEmpty(partition)) {
            return;
        }
        // A partition "usb1" gives the root "/storage/usb1".
        String path = "/storage/" + partition;
        prefs(context).edit().putString(KEY_OTG_REAL_PATH, path).apply();
        // The contains check keeps repeated calls from adding the same root twice.
        if (!storagePaths.contains(path)) {
            storagePaths.add(path);
        }
    }

    /** Whether the path is under the root it belongs to: the USB root, else a storage root. */
    public static boolean isUnderRoot(Context context, String path, String otgRealPath) {
        // The USB root is tried first, then the stored internal root, then the SD card root.
        if (!TextUtils.isEmpty(otgRealPath) && isUnder(path, otgRealPath)) {
            return true;
        }
        if (isUnder(path, storedInternalPath(context))) {
            return true;
        }
        String sdCard = getSdCardPath(context);
        return !sdCard.isEmpty() && isUnder(path, sdCard);
    }

    /** Whether the path lies in that storage; null when either is unknown. */
    public static Boolean isInStorage(Context context, String path, String storage) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(storage)) {
            // Null rather than false, so callers can tell an unknown root from a path outside it.
            return null;
        }
        return isUnder(path, storage);
    }

    /** Whether the file exists, looked up through the USB drive's tree when it lies there. */
    public static boolean pathExists(Context context, String path, String otgPath) {
        if (path == null) {
            return false;
        }
        // An empty otgPath argument falls back to the saved USB root.
        String otg = TextUtils.isEmpty(otgPath) ? getOtgPath(context) : otgPath;
        if (!otg.isEmpty() && isUnder(path, otg)) {
            // A USB path is checked through its tree, which takes one findFile per path segment.
            DocumentFile file = getOtgDocumentFile(context, path);
            return file != null && file.exists();
        }
        // Any other path is checked as a plain File.
        return new File(path).exists();
    }

    /** Same as pathExists: true when the file at the path is still there. */
    public static boolean removeFile(Context context, String path, String otgPath) {
        return pathExists(context, path, otgPath);
    }

    private static DocumentFile walk(Context context, String treeUri, String root, String path) {
        if (TextUtils.isEmpty(treeUri)) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
        // The part of path after root and its slash is walked one segment at a time, so root
        // "/storage/sd1" and path "/storage/sd1/a/b.txt" give "a/b.txt". A path no longer than
        // root gives the tree root itself. path must lie under root for this cut to be right.
        String relative = path.length() > trimEnd(root).length() ? path.substring(trimEnd(root).length() + 1) : "";
        for (String part : relative.split("/")) {
            // Empty segments from doubled slashes are skipped, and once a segment is missing the
            // result stays null.
            if (document == null || part.isEmpty()) {
                continue;
            }
            document = document.findFile(part);
        }
        return document;
    }

    public static DocumentFile getSdCardDocumentFile(Context context, String path) {
        // Walks the SD card tree from the SD card root. An empty saved tree gives null.
        return walk(context, prefs(context).getString(KEY_TREE_URI, ""), getSdCardPath(context), path);
    }

    public static DocumentFile getOtgDocumentFile(Context context, String path) {
        // Walks the USB tree from the saved USB root. An empty saved tree gives null.
        return walk(context, prefs(context).getString(KEY_OTG_TREE_URI, ""), getOtgPath(context), path);
    }

    /** The document of a path through the tree granted for its storage. */
    public static h0.a_2 getDocumentFile(Context context, String path) {
        // A USB path takes the USB tree, and any other path, internal ones included, tries the SD
        // card tree.
        DocumentFile file = isOtgPath(context, path) ? getOtgDocumentFile(context, path)
                : getSdCardDocumentFile(context, path);
        // The result is null when no tree is saved or the walk found nothing.
        return file == null ? null : h0.a_2.f(context, file.getUri());
    }

    /** As getDocumentFile, but only when the document exists. */
    public static h0.a_2 findDocumentFile(Context context, String path) {
        h0.a_2 file = getDocumentFile(context, path);
        return file != null && file.d() ? file : null;
    }

    /** Drops the file's row from the media store. */
    public static void deleteFromMediaStore(Context context, String path) {
        try {
            // The row is matched on its DATA column, the absolute path, and any exception from the
            // delete is ignored.
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + " = ?", new String[]{path});
        } catch (Exception ignored) {
        }
    }
}
