/*
 * Plain holder for a cache entry's id, display name and last-modified time.
 */
package storage;

public class CacheEntry {

    public String name;
    public String id;
    public long lastModified;

    /**
     * Takes id before name; FileCacheStorage passes the directory name for both.
     */
    public CacheEntry(String id, String name, long lastModified){
        this.id = id;
        this.name = name;
        this.lastModified = lastModified;
    }


    public String getName() {
        return name;
    }

    public long getLastModified(){
        return lastModified;
    }

    public String getId() {
        return id;
    }
}
