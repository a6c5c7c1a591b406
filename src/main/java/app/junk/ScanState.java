/*
 * Paging cursor passed between queryBatch calls: the last seen _id and whether to continue.
 */
package app.junk;

public final class ScanState {
    public int lastId;
    public boolean hasMore = false;
}
