/*
 * Keeps the ordered tab entries for one directory in memory and mirrors them to an index file of
 * JSON lines in that directory. load replaces the list from the index file. addEntry and the
 * remove methods change the list and the state files entries point to. save writes the list back,
 * either at once or 150 ms later on the main thread. getIndexFile settles on 00-index.json, first
 * copying in the newer of two alternate index files when only those exist.
 */
package app.tabs2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import app.files.CacheFiles;
import app.log.Log2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TabStore {

    public final String directory;
    /**
     * Bound to the main looper, so a delayed save runs flushToFile on the main thread. Each save
     * call clears every pending callback on this handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Keeps insertion order. addEntry appends, so the most recently added entry is last in the
     * list and last in the index file.
     */
    public final List<TabEntry> entries = new ArrayList<>();

    public TabStore(String directory) {
        this.directory = directory;
    }

    /**
     * Clears first, so a missing index file leaves the store empty. Lines that are blank,
     * malformed or lack an id decode to null and are skipped. After an IOException the entries
     * read so far are kept.
     */
    public void load() {
        this.entries.clear();
        File indexFile = getIndexFile();
        if(!indexFile.isFile()) {
            return;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(indexFile));
            while(true) {
                String line = reader.readLine();
                if(line == null) {
                    break;
                }
                line = line.trim();
                TabEntry entry = TabEntryCodec.fromJsonString(line);
                if(entry == null) {
                    continue;
                }
                this.entries.add(entry);
            }
            reader.close();
        }
        catch(IOException e) {
            Log2.logError(e);
        }
    }

    /**
     * Linear scan starting at from. Returns -1 for a null or empty url or when nothing matches.
     * The start position lets addEntry continue past entries it keeps.
     */
    public final int indexOfUrl(String url, int from) {
        if(url == null || url.isEmpty()) {
            return -1;
        }
        for(int i = from, s = this.entries.size(); i < s; ++i) {
            if(url.equals(this.entries.get(i).getUrl())) {
                return i;
            }
        }
        return -1;
    }

    public final int indexOfId(String id, int from) {
        if(id == null || id.isEmpty()) {
            return -1;
        }
        for(int i = from, s = this.entries.size(); i < s; ++i) {
            if(id.equals(this.entries.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    public TabEntry getEntry(String id) {
        int index = this.findIndexById(id);
        if(index >= 0) {
            return this.entries.get(index);
        }
        return null;
    }

    /**
     * Example: with no 00-index.json, 00-index-a.json modified at 100 and 00-index-b.json at 200,
     * b is copied to 00-index.json. Both alternates are deleted only if the copy succeeded. Equal
     * times pick a. When no file exists, the path of 00-index.json is still returned.
     */
    public File getIndexFile() {
        File indexFile = new File(this.directory, "00-index.json");
        if(indexFile.isFile()) {
            return indexFile;
        }
        File indexFileA = new File(this.directory, "00-index-a.json");
        File indexFileB = new File(this.directory, "00-index-b.json");
        long timeA = indexFileA.isFile() ? indexFileA.lastModified() : 0L;
        long timeB = indexFileB.isFile() ? indexFileB.lastModified() : 0L;
        if(timeA == 0L && timeB == 0L) {
            return indexFile;
        }
        File maxIndexFile = timeA >= timeB ? indexFileA : indexFileB;
        if(CacheFiles.copyFile(maxIndexFile, indexFile)) {
            CacheFiles.deleteRecursively(indexFileA);
            CacheFiles.deleteRecursively(indexFileB);
        }
        return indexFile;
    }

    /**
     * Writes a snapshot copy of the list, skipping entries that toJson rejects. It returns without
     * writing when the directory can't be ensured. An IOException is only logged.
     */
    public final void flushToFile() {
        Log2.logTrace("flush to file internal, time: %d", SystemClock.uptimeMillis());
        File directoryFile = new File(this.directory);
        if(!CacheFiles.ensureDirectory(directoryFile)) {
            return;
        }
        List<TabEntry> entries = new ArrayList<>(this.entries);
        try {
            BufferedWriter writer = new BufferedWriter(new FileWriter(this.getIndexFile()));
            for(TabEntry entry: entries) {
                JSONObject json = TabEntryCodec.toJson(entry);
                if(json == null) {
                    continue;
                }
                writer.write(json.toString());
                writer.newLine();
            }
            writer.flush();
            writer.close();
        }
        catch(IOException e) {
            Log2.logError(e);
        }
    }

    /**
     * Cancelling pending callbacks first merges bursts: several calls within 150 ms lead to a
     * single write, and an immediate save also cancels a pending delayed one.
     */
    public void save(boolean immediate) {
        this.handler.removeCallbacksAndMessages(null);
        if(immediate) {
            this.flushToFile();
        }
        else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    TabStore.this.flushToFile();
                }
            }, 150L);
        }
    }

    /**
     * An entry is kept when it has every bit in flags and none in flagsNot; a zero mask turns its
     * test off. Example with flags 1 and flagsNot 2: flags 1 is kept, 3 is dropped for having bit
     * 2, and 2 is dropped for lacking bit 1. Both masks zero returns a copy of the whole list.
     */
    public List<TabEntry> getEntries(int flags, int flagsNot) {
        if(flags == 0 && flagsNot == 0) {
            return new ArrayList<>(this.entries);
        }
        List<TabEntry> result = new ArrayList<>();
        for(TabEntry tabEntry: this.entries) {
            if((flags == 0 || (tabEntry.getFlags() & flags) == flags) && (flagsNot == 0 || (tabEntry.getFlags() & flagsNot) == 0)) {
                result.add(tabEntry);
            }
        }
        return result;
    }

    /**
     * Deletes each file in the directory whose name is not the index file or a file name
     * referenced by an entry. Matching is by name only, not by full path. With no entries it
     * deletes nothing and returns false. Otherwise it returns true when at least one file was
     * deleted.
     */
    public boolean removeOrphanFiles() {
        if(this.entries.isEmpty()) {
            return false;
        }
        List<TabEntry> entries = new ArrayList<>(this.entries);
        Set<String> referencedFileNames = new HashSet<>();
        for(TabEntry tab: entries) {
            String path = tab.getFilePath();
            String fileName = CacheFiles.getFileName(path);
            if(fileName != null && !fileName.isEmpty()) {
                referencedFileNames.add(fileName);
            }
        }
        File indexFile = this.getIndexFile();
        referencedFileNames.add(indexFile.getName());
        File file = new File(this.directory);
        File[] fileList = file.listFiles();
        if(fileList == null) {
            return false;
        }
        if(fileList.length == 0) {
            return false;
        }
        int removed = 0;
        for(File f: fileList) {
            if(!referencedFileNames.contains(f.getName())) {
                boolean deleted = f.delete();
                if(deleted) {
                    ++removed;
                }
            }
        }
        return removed > 0;
    }

    /**
     * Removes only the first entry with this id and deletes its state file; it does not save.
     */
    public boolean removeById(String id) {
        int targetIndex = this.findIndexById(id);
        if(targetIndex >= 0) {
            TabEntry entry = this.entries.remove(targetIndex);
            CacheFiles.deleteByPath(entry.getFilePath());
            return true;
        }
        return false;
    }

    /**
     * Returns true even when nothing matched, and then schedules no save.
     */
    public boolean removeByFlags(int flags, int flagsNot) {
        List<TabEntry> targets = this.getEntries(flags, flagsNot);
        if(targets.isEmpty()) {
            return true;
        }
        for(TabEntry entry: targets) {
            this.removeById(entry.getId());
        }
        this.scheduleSave();
        return true;
    }

    /**
     * Rejects null or id-less entries. Saving is left to the caller.
     */
    public boolean addEntry(TabEntry entry) {
        if(entry == null) {
            return false;
        }
        if(entry.getId() == null || entry.getId().isEmpty()) {
            return false;
        }
        Log2.logTrace("add entry: %s, id: %s", entry.getTitle(), entry.getId());
        String filePath = entry.getFilePath();
        if(filePath != null && !filePath.isEmpty()) {
            File file = new File(filePath);
            // A state file whose absolute path doesn't start with the store directory is copied
            // in, and the entry is pointed at the copy. If the copy fails, the entry keeps its
            // original path.
            if(!file.getAbsolutePath().startsWith(this.directory)) {
                File dir = new File(this.directory);
                File target = new File(this.directory, file.getName());
                if(!file.exists() || !CacheFiles.ensureDirectory(dir) || !CacheFiles.copyFile(file, target)) {
                    Log2.logDebug("cannot move file from %s to %s", file.getAbsolutePath(), target.getAbsolutePath());
                }
                else {
                    entry.setFilePath(target.getAbsolutePath());
                }
            }
        }
        // An existing entry with the same id is replaced; the new one always goes to the end.
        int targetIndex = this.findIndexById(entry.getId());
        if(targetIndex >= 0) {
            this.entries.remove(targetIndex);
            Log2.logTrace("remove entry with same id: %s", entry.getId());
        }
        // Entries with bit 2 set skip the duplicate-url removal below.
        if((entry.getFlags() & 2) == 2) {
            this.entries.add(entry);
            return true;
        }
        // drop other entries with the same url, except those with flag 2
        int i = 0;
        // After a removal the indices shift, so the search restarts at 0. After keeping an entry
        // that has bit 2, it resumes just past that entry. Example: urls [u(bit 2), u, v] plus a
        // new u leaves [u(bit 2), v, new u].
        do {
            targetIndex = this.indexOfUrl(entry.getUrl(), i);
            if(targetIndex >= 0) {
                if((this.entries.get(targetIndex).getFlags() & 2) == 2) {
                    i = targetIndex + 1;
                }
                else {
                    this.entries.remove(targetIndex);
                    Log2.logTrace("remove duplicated url entry at: %d", targetIndex);
                    i = 0;
                }
            }
        } while(targetIndex >= 0);
        this.entries.add(entry);
        return true;
    }

    public final int findIndexById(String id) {
        return this.indexOfId(id, 0);
    }

    public void scheduleSave() {
        this.save(false);
    }
}
