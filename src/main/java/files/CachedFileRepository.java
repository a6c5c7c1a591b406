/*
 * Keeps an in-memory, newest-first list of offline pages loaded from a FileSource, and answers
 * listing, search and deletion from it. getFiles fills or refills the list from the source and
 * sorts it. searchFiles loads the list on first use and then filters it. removeFile deletes
 * through the source first and only then drops the matching entry. The list is shared mutable
 * state that getFiles hands straight to callers.
 */
package files;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model2.OfflinePage;

public class CachedFileRepository implements FileRepository {

    public final FileSource source;

    public List<OfflinePage> cachedFiles;

    public CachedFileRepository(FileSource source) {
        this.source = source;
    }

    @Override
    public boolean removeFile(OfflinePage file) {
        // The source decides success; the cache is touched only after the delete succeeds.
        if (this.source.deleteFile(file)) {
            final List<OfflinePage> cache = this.cachedFiles;
            if (cache != null) {
                // Scans from the end and stops at the first entry with an equal URI string; if
                // none matches or the cache was never loaded, the delete still reports true.
                for (int i = cache.size() - 1; i >= 0; i--) {
                    if (file.getUriString() != null && file.getUriString().equals(cache.get(i).getUriString())) {
                        cache.remove(i);
                        return true;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public List<OfflinePage> searchFiles(String query) {
        final ArrayList<OfflinePage> result = new ArrayList<>();
        if (this.cachedFiles == null) {
            // A never-loaded cache is filled from the source first; later searches reuse it
            // without refreshing. Matching is a case-sensitive substring test on the name.
            getFiles(false);
        }
        if (this.cachedFiles != null) {
            for (OfflinePage next : cachedFiles) {
                if (next.getName().contains(query)) {
                    result.add(next);
                }
            }
        }
        return result;
    }

    @Override
    public List<OfflinePage> getFiles(boolean useCache) {
        if (useCache && this.cachedFiles != null) {
            return this.cachedFiles;
        }
        // Reusing the same list object keeps lists returned by earlier calls in step with the
        // refreshed contents.
        if (this.cachedFiles == null) {
            this.cachedFiles = new ArrayList<>();
        } else {
            this.cachedFiles.clear();
        }
        this.cachedFiles.addAll(this.source.getFiles());
        sortCache();
        return this.cachedFiles;
    }

    public final void sortCache() {
        if (this.cachedFiles != null && this.cachedFiles.size() > 1) {
            Collections.sort(this.cachedFiles, new Comparator<OfflinePage>() {
                @Override
                public int compare(OfflinePage lhs, OfflinePage rhs) {
                    return compareByDate(lhs, rhs);
                }
            });
        }
    }

    // Newest first
    public static int compareByDate(OfflinePage lhs, OfflinePage rhs) {
        // For timestamps 200 and 100, lhs 200 gives -1, so 200 sorts ahead.
        return lhs.getLastModified() == rhs.getLastModified() ? 0 : lhs.getLastModified() > rhs.getLastModified() ? -1 : 1;
    }

}
