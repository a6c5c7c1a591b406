/*
 * Treats each subdirectory of a root folder as a cache entry: listing turns directories into
 * entries sorted newest first, and removal resolves a name under the root and deletes that tree
 * depth-first. A null or empty root yields an empty list and a false removal.
 */
package storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileCacheStorage implements CacheStorage {

    public final String rootPath;

    public FileCacheStorage(String rootPath) {
        this.rootPath = rootPath;
    }

    @Override
    public List<CacheEntry> listEntries() {
        return listDirectories();
    }

    @Override
    public boolean removeEntry(String id) {
        return deleteByName(id);
    }

    // Newest entries first
    public static int compareByLastModifiedDesc(CacheEntry a, CacheEntry b) {
        // Uses comparisons only, so no subtraction can overflow; e.g. times 5 and 3 return -1,
        // putting the newer one first.
        if (a.getLastModified() == b.getLastModified()) return 0;
        return a.getLastModified() > b.getLastModified() ? -1 : 1;
    }

    public final List<CacheEntry> listDirectories() {
        List<CacheEntry> entries = new ArrayList<>();

        if (rootPath == null || rootPath.isEmpty()) return entries;

        File root = new File(rootPath);
        if (!root.exists()) return entries;

        File[] files = root.listFiles();
        // listFiles gives null if the root is no directory or unreadable.
        if (files == null || files.length == 0) return entries;

        for (File f : files) {
            if (f.isDirectory()) {
                // Plain files are skipped; the directory name serves as id and name.
                entries.add(new CacheEntry(f.getName(), f.getName(), f.lastModified()));
            }
        }

        Collections.sort(entries, new Comparator<CacheEntry>() {
            @Override
            public int compare(CacheEntry a, CacheEntry b) {
                return compareByLastModifiedDesc(a, b);
            }
        });
        return entries;
    }

    public final String resolvePath(String name) {
        if (rootPath == null || rootPath.isEmpty()) return null;
        if (name == null || name.isEmpty()) return null;
        return new File(rootPath, name).getAbsolutePath();
    }

    public final boolean deleteByName(String name) {
        String path = resolvePath(name);
        if (path == null) return false;

        File root = new File(path);
        return deleteRecursively(root);
    }

    public final boolean deleteRecursively(File f) {
        // A missing file counts as already deleted, so removing an absent entry returns true.
        if (f == null || !f.exists()) return true;

        if (f.isDirectory()) {
            // Children go first because File.delete fails on a non-empty directory; the first
            // failure stops the walk and leaves the rest in place.
            String[] children = f.list();
            if (children != null && children.length > 0) {
                for (String child : children) {
                    boolean ok = deleteRecursively(new File(f, child));
                    if (!ok) return false;
                }
            }
        }

        return f.delete();
    }
}
