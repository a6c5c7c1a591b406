// Stand-in for androidx.recyclerview.widget.DiffUtil under its short name h_2: b() is calculateDiff,
// e_2 the DiffResult whose c() is dispatchUpdatesTo.
package androidx.recyclerview.widget;

public class h_2 {
    /** Short name of DiffUtil.calculateDiff. */
    public static e_2 b(DiffUtil.Callback callback) {
        return DiffUtil.calculateDiff(callback);
    }

    /** DiffUtil.DiffResult under its short name. */
    public abstract static class e_2 {
        public abstract void dispatchUpdatesTo(RecyclerView.Adapter adapter);

        /** Short name of dispatchUpdatesTo(adapter). */
        public void c(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(adapter);
        }
    }
}
