/*
 * Parallel lists keys and titles hold one entry per row. setItems rebuilds them, addTimestamp and
 * removeAt edit them one row at a time, and getSectionInfo derives a row's section by comparing
 * neighbouring keys.
 */
package sections;

import java.util.ArrayList;
import java.util.List;

import ui.recycler.SectionInfo;

/**
 * The sections of a list in the order of its rows: each row's section title (from its key through
 * the header provider), its place in the section and whether it ends the section. Kept in step
 * with the adapter: rows removed from the list are removed here too.
 */
public class SectionIndex {
    private final List<Long> keys = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Must be set before setItems or addTimestamp; rows added without it keep their raw key and a
     * null title.
     */
    private SectionHeaderProvider headerProvider;

    public void setHeaderProvider(SectionHeaderProvider headerProvider) {
        this.headerProvider = headerProvider;
    }

    public <T> void setItems(List<? extends T> items, KeyExtractor<? super T> extractor) {
        keys.clear();
        titles.clear();
        if (items == null) return;
        for (T item : items) {
            long key = extractor.key(item);
            if (headerProvider != null) {
                keys.add(headerProvider.sectionKey(key));
                titles.add(headerProvider.getTitle(key));
            } else {
                keys.add(key);
                titles.add(null);
            }
        }
    }

    /** A row added at the top of the list (the dated lists show the newest first). */
    public void addTimestamp(long timeMillis) {
        if (headerProvider != null) {
            keys.add(0, headerProvider.sectionKey(timeMillis));
            titles.add(0, headerProvider.getTitle(timeMillis));
        } else {
            keys.add(0, timeMillis);
            titles.add(0, null);
        }
    }

    public void removeAt(int position) {
        // Out-of-range positions are ignored, so a stale position is dropped instead of throwing.
        if (position < 0 || position >= keys.size()) return;
        keys.remove(position);
        titles.remove(position);
    }

    public int size() {
        return keys.size();
    }

    /** A position outside the list is its own untitled section. */
    public SectionInfo getSectionInfo(int position) {
        // The fourth argument is false only here.
        if (position < 0 || position >= keys.size()) return new SectionInfo(null, 0, true, false);
        long key = keys.get(position);
        int start = position;
        while (start > 0 && keys.get(start - 1) == key) start--;
        boolean last = position == keys.size() - 1 || keys.get(position + 1) != key;
        return new SectionInfo(titles.get(position), position - start, last, true);
    }
}
