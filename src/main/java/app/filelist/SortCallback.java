/*
 * A Supplier the sort dialog invokes; it reloads the album list only when the fragment's U2 check
 * passes, and always returns Unit.INSTANCE.
 */
package app.filelist;

import app.result.Unit;
import functional.Supplier;

/**
 * Called by the sort dialog once the albums' sort order was saved: the album list reloads in the
 * new order.
 */
public class SortCallback implements Supplier<Unit> {
    public final PrivateListFragment fragment;

    public SortCallback(PrivateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Unit get() {
        if (fragment.U2()) {
            fragment.refresh(true);
        }
        return Unit.INSTANCE;
    }
}
