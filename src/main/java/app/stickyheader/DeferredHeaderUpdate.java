/*
 * Posted removal of the sticky header. It acts only if pendingUpdate is still set, so binding a
 * new header before it runs cancels it.
 */
package app.stickyheader;

public class DeferredHeaderUpdate implements Runnable {
    public final StickyHeaderHelper owner;
    public final int position;

    public DeferredHeaderUpdate(StickyHeaderHelper owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (this.owner.pendingUpdate) {
            this.owner.removeHeader(position);
        }
    }
}
