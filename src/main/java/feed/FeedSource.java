package feed;

import app.sync2.SyncError;
import sync.SyncConfig;

import java.util.List;

/**
 * In FeedCache, each get*Entries call runs one pass over the enabled targets and returns its
 * errors; an empty list also means the pass was skipped.
 */
public interface FeedSource {
    SyncConfig getCurrent();

    long getLatestTime();

    void update(SyncConfig syncConfig);
    /**
     * Get the first entries
     */
    List<SyncError> getFirstEntries(boolean fetchNext);
    /**
     * Get the second entries
     */
    List<SyncError> getSecondEntries(boolean fetchNext);
    /**
     * Get the third entries
     */
    List<SyncError> getThirdEntries(boolean fetchNext);
    /**
     * Get the fourth entries
     */
    List<SyncError> getFourthEntries(boolean fetchNext);
}
