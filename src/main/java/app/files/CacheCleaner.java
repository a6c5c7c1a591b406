/*
 * Deletes files and directory trees from app storage. deleteRecursive removes a file or a whole
 * tree bottom-up and reports whether every part went. clearUnusedContent and clearCacheDirs only
 * choose targets, hand each one to deleteRecursive and ignore its result. clearUnusedContent keeps
 * the content-directory entries whose names stored settings still point at, while clearCacheDirs
 * removes the cache and "chunks" directories entirely, the directories themselves included.
 */
package app.files;

import android.content.Context;
import android.net.Uri;

import app.log.Log2;
import app.settings2.PreferenceStore;
import app.util2.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CacheCleaner {
    /**
     * Returns true for null or absent input, since there is nothing to remove. A directory is
     * deleted only after all its children were; if any child fails, the directory is left in place
     * and false is returned, though the remaining siblings are still tried.
     */
    public static boolean deleteRecursive(File f) {
        boolean success = true;

        if ((f == null) || !f.exists()) {
            return true;
        }

        if (f.isDirectory()) {
            // list() may return null on an I/O error; that is treated like an empty directory and
            // the delete below is still attempted.
            String[] files = f.list();
            int errors = 0;
            if (files != null && files.length > 0) {
                for (String filename : files) {
                    File subFile = new File(f, filename);
                    if (!deleteRecursive(subFile)) {
                        ++errors;
                    }
                }
            }
            if (errors > 0) {
                success = false;
            }
        }
        if (success && !f.delete()) {
            success = false;
        }

        return success;
    }


    public static void clearUnusedContent(Context context, PreferenceStore prefsStore) {
        Log2.logTrace("clear unused content files");

        File contentDir = new File(CacheFiles.getContentDir(context));

        if (contentDir.exists()) {
            File files[] = contentDir.listFiles();
            if ( (files != null) && (files.length != 0) ) {

                // Holds names, not paths, of entries to keep; only top-level entries of the
                // content directory are compared against it.
                HashSet<String> fileNamesSet = new HashSet<>();

                String path = prefsStore.getContentUrl();
                if ( UrlUtils.isFileUrl(path) ) {
                    Uri uri = Uri.parse(path);
                    if ( uri.getPath() != null ) {
                        fileNamesSet.add(uri.getLastPathSegment());
                    }
                }

                path = prefsStore.getBackgroundPath();
                if ( (path != null) && !path.isEmpty() ) {
                    File f = new File(path);
                    fileNamesSet.add(f.getName());
                    // The two fixed background names are kept whenever any background path is set,
                    // whatever that path's own file name is.
                    fileNamesSet.add("background-landscape.jpeg");
                    fileNamesSet.add("background-portrait.jpeg");
                }

                path = prefsStore.getCustomHtml();
                if ( (path != null) && !path.isEmpty() ) {
                    int imgTagBegin = path.indexOf("<img");
                    if ( imgTagBegin >= 0 ) {
                        int srcAttrBegin = path.indexOf(" src=\"", imgTagBegin);
                        if ( srcAttrBegin > 0 ) {
                            int srcAttrEnd = path.indexOf("\"", srcAttrBegin + 6);
                            if ( srcAttrEnd > srcAttrBegin ) {
                                String src = path.substring(srcAttrBegin + 6, srcAttrEnd);
                                Uri uri = Uri.parse(src);
                                if ( uri.getPath() != null ) {
                                    fileNamesSet.add(uri.getLastPathSegment());
                                }
                            }
                        }
                    }
                }

                for(File file : files) {
                    if ( (file == null) || fileNamesSet.contains(file.getName()) ) {
                        Log2.logTrace("skip file: %s", (file == null) ? "null" : file.getAbsolutePath());
                        continue;
                    }
                    Log2.logTrace("delete file: %s", file.getAbsolutePath());
                    deleteRecursive(file);
                }
            }
        }
    }


    public static void clearCacheDirs(Context c) {
        List<File> dirsList = new ArrayList<>();

        dirsList.add(c.getCacheDir());

        File dir = c.getExternalCacheDir();
        if ( dir != null )
            dirsList.add(dir);

        dir = c.getCodeCacheDir();
        if (dir != null)
            dirsList.add(dir);

        dir = new File(c.getFilesDir(), "chunks");
        dirsList.add(dir);

        dir = c.getExternalFilesDir("chunks");
        if ( dir != null )
            dirsList.add(dir);

        for(File d : dirsList) {
            if ( (d != null) && d.exists() ) {
                deleteRecursive(d);
            }
        }
    }
}
