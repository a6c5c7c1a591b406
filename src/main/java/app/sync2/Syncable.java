package app.sync2;

/**
 * Every implementation here returns null on success and a SyncError on failure.
 */
public interface Syncable {
    /*
     * Pull down remote data, and override existing local data.
     * Failed if cannot pull down
     */
    SyncError pullOverride();
    /*
     * Pull down remote data, and merge it into local data.
     * Failed if cannot pull down
     */
    SyncError pullMerge();
    /*
     * Push local data to remote
     * Failed if cannot upload local data
     */
    SyncError push();
    /*
     * Get the last time this data is pushed
     */
    long getLastPushedTime();
    /*
     * Synchronize local and remote data
     */
    SyncError sync();
}
