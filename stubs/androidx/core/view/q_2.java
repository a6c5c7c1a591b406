// Stand-in for androidx.core.view.NestedScrollingParent3 under its short name q_2: a parent that
// takes part in the nested scrolling of a child, per touch or fling type.
// s = onStartNestedScroll, t = onNestedScrollAccepted, u = onStopNestedScroll,
// v = onNestedPreScroll, r = onNestedScroll, q = onNestedScroll with the consumed distances.
package androidx.core.view;

import android.view.View;

/**
 * Declares only typed callbacks; the library type also inherits untyped and fling ones.
 */
public interface q_2 {
    boolean s(View child, View target, int axes, int type);

    void t(View child, View target, int axes, int type);

    void u(View target, int type);

    void v(View target, int dx, int dy, int[] consumed, int type);

    void r(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

    void q(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}
