// Stand-in for androidx.recyclerview.widget.DiffUtil: finds the longest run of matching items
// between an old and a new list (Myers' difference algorithm, linear space, items matched by the
// callback's areItemsTheSame) and turns it into insert, remove and change updates. Items that only
// moved are sent as a removal and an insertion.
package androidx.recyclerview.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DiffUtil {
    private DiffUtil() {
    }

    public static DiffResult calculateDiff(Callback cb) {
        return calculateDiff(cb, true);
    }

    /**
     * Unlike the library, detectMoves changes nothing: the result is the same for true and false.
     */
    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        int oldSize = cb.e();
        int newSize = cb.d();
        List<int[]> matches = new ArrayList<>();
        new Differ(cb, matches).diff(0, oldSize, 0, newSize);
        Collections.sort(matches, (a, b) -> Integer.compare(a[0], b[0]));
        return new DiffResult(cb, matches, oldSize, newSize);
    }

    static final class Differ {
        final Callback cb;
        final List<int[]> matches;

        Differ(Callback cb, List<int[]> matches) {
            this.cb = cb;
            this.matches = matches;
        }

        void diff(int x0, int x1, int y0, int y1) {
            while (x0 < x1 && y0 < y1 && cb.b(x0, y0)) {
                matches.add(new int[]{x0++, y0++});
            }
            while (x0 < x1 && y0 < y1 && cb.b(x1 - 1, y1 - 1)) {
                matches.add(new int[]{--x1, --y1});
            }
            if (x0 == x1 || y0 == y1) return;
            int[] snake = middleSnake(x0, x1, y0, y1);
            if (snake == null) return;
            diff(x0, x0 + snake[0], y0, y0 + snake[1]);
            for (int x = snake[0], y = snake[1]; x < snake[2]; x++, y++) matches.add(new int[]{x0 + x, y0 + y});
            diff(x0 + snake[2], x1, y0 + snake[3], y1);
        }

        /** The middle snake of the ranges as {startX, startY, endX, endY}, relative to x0 and y0. */
        int[] middleSnake(int x0, int x1, int y0, int y1) {
            int n = x1 - x0, m = y1 - y0;
            int delta = n - m;
            boolean odd = (delta & 1) != 0;
            int max = (n + m + 1) / 2 + 1;
            int off = max + Math.abs(delta) + 1;
            int[] vf = new int[2 * off + 2];
            int[] vb = new int[2 * off + 2];
            Arrays.fill(vf, -1);
            Arrays.fill(vb, -1);
            vf[off + 1] = 0;
            vb[off + 1] = 0;
            for (int d = 0; d <= max; d++) {
                for (int k = -d; k <= d; k += 2) {
                    int x;
                    if (k == -d || (k != d && vf[off + k - 1] < vf[off + k + 1])) x = vf[off + k + 1];
                    else x = vf[off + k - 1] + 1;
                    int y = x - k;
                    int sx = x, sy = y;
                    while (x < n && y < m && x >= 0 && y >= 0 && cb.b(x0 + x, y0 + y)) {
                        x++;
                        y++;
                    }
                    vf[off + k] = x;
                    int c = delta - k;
                    if (odd && c >= -(d - 1) && c <= d - 1 && vb[off + c] >= 0 && x + vb[off + c] >= n) {
                        return new int[]{sx, sy, x, y};
                    }
                }
                for (int c = -d; c <= d; c += 2) {
                    int x;
                    if (c == -d || (c != d && vb[off + c - 1] < vb[off + c + 1])) x = vb[off + c + 1];
                    else x = vb[off + c - 1] + 1;
                    int y = x - c;
                    int sx = x, sy = y;
                    while (x < n && y < m && x >= 0 && y >= 0 && cb.b(x1 - 1 - x, y1 - 1 - y)) {
                        x++;
                        y++;
                    }
                    vb[off + c] = x;
                    int k = delta - c;
                    if (!odd && k >= -d && k <= d && vf[off + k] >= 0 && x + vf[off + k] >= n) {
                        return new int[]{n - x, m - y, n - sx, m - sy};
                    }
                }
            }
            return null;
        }
    }

    /**
     * Says whether items are the same and unchanged, by their positions in the two lists. The diff
     * calls the short names (e = getOldListSize, d = getNewListSize, b = areItemsTheSame,
     * a = areContentsTheSame, c = getChangePayload), which pass on to the full names; a callback
     * overrides one set or the other.
     */
    public abstract static class Callback {
        /**
         * These four throw only when called without an override; in the library they are abstract,
         * so a subclass must define them to compile.
         */
        public int getOldListSize() {
            throw new UnsupportedOperationException(getClass().getName() + " must override getOldListSize");
        }

        public int getNewListSize() {
            throw new UnsupportedOperationException(getClass().getName() + " must override getNewListSize");
        }

        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            throw new UnsupportedOperationException(getClass().getName() + " must override areItemsTheSame");
        }

        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            throw new UnsupportedOperationException(getClass().getName() + " must override areContentsTheSame");
        }

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }

        /** Short name of getOldListSize. */
        public int e() {
            return getOldListSize();
        }

        /** Short name of getNewListSize. */
        public int d() {
            return getNewListSize();
        }

        /** Short name of areItemsTheSame. */
        public boolean b(int oldItemPosition, int newItemPosition) {
            return areItemsTheSame(oldItemPosition, newItemPosition);
        }

        /** Short name of areContentsTheSame. */
        public boolean a(int oldItemPosition, int newItemPosition) {
            return areContentsTheSame(oldItemPosition, newItemPosition);
        }

        /** Short name of getChangePayload. */
        public Object c(int oldItemPosition, int newItemPosition) {
            return getChangePayload(oldItemPosition, newItemPosition);
        }
    }

    /** Says whether items are the same and unchanged, by the items themselves. */
    public abstract static class ItemCallback<T> {
        public abstract boolean areItemsTheSame(T oldItem, T newItem);

        public abstract boolean areContentsTheSame(T oldItem, T newItem);

        public Object getChangePayload(T oldItem, T newItem) {
            return null;
        }
    }

    public static class DiffResult extends h_2.e_2 {
        public static final int NO_POSITION = -1;
        final Callback mCallback;
        final int[] mOldToNew;
        final int[] mNewToOld;
        final List<int[]> mMatches;
        final int mOldSize, mNewSize;

        DiffResult(Callback callback, List<int[]> matches, int oldSize, int newSize) {
            mCallback = callback;
            mMatches = matches;
            mOldSize = oldSize;
            mNewSize = newSize;
            mOldToNew = new int[oldSize];
            mNewToOld = new int[newSize];
            Arrays.fill(mOldToNew, NO_POSITION);
            Arrays.fill(mNewToOld, NO_POSITION);
            for (int[] match : matches) {
                mOldToNew[match[0]] = match[1];
                mNewToOld[match[1]] = match[0];
            }
        }

        public int convertOldPositionToNew(int oldListPosition) {
            if (oldListPosition < 0 || oldListPosition >= mOldSize) {
                throw new IndexOutOfBoundsException("Index out of bounds - passed position = " + oldListPosition + ", old list size = " + mOldSize);
            }
            // An item the library would report as moved maps to NO_POSITION here, since only
            // matched runs are recorded.
            return mOldToNew[oldListPosition];
        }

        public int convertNewPositionToOld(int newListPosition) {
            if (newListPosition < 0 || newListPosition >= mNewSize) {
                throw new IndexOutOfBoundsException("Index out of bounds - passed position = " + newListPosition + ", new list size = " + mNewSize);
            }
            return mNewToOld[newListPosition];
        }

        @Override
        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }

        /** Sends the updates from the end of the lists backwards, so earlier positions stay valid. */
        public void dispatchUpdatesTo(ListUpdateCallback callback) {
            int posOld = mOldSize, posNew = mNewSize;
            for (int i = mMatches.size() - 1; i >= -1; i--) {
                // A match at (-1, -1) stands for the start of both lists.
                int matchOld = i >= 0 ? mMatches.get(i)[0] : -1;
                int matchNew = i >= 0 ? mMatches.get(i)[1] : -1;
                int removed = posOld - (matchOld + 1);
                int inserted = posNew - (matchNew + 1);
                if (removed > 0) callback.onRemoved(matchOld + 1, removed);
                if (inserted > 0) callback.onInserted(matchOld + 1, inserted);
                if (i >= 0 && !mCallback.a(matchOld, matchNew)) {
                    callback.onChanged(matchOld, 1, mCallback.c(matchOld, matchNew));
                }
                posOld = matchOld;
                posNew = matchNew;
            }
        }
    }
}
