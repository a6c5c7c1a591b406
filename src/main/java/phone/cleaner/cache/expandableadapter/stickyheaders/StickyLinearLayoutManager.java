/*
 * Keeps a sticky header in step with a LinearLayoutManager's list. The manager holds a
 * StickyHeaderHelper and a HeaderState, both built in b1 from the RecyclerView passed in. After
 * the super calls in S1, U1 and s1, it calls updateHeader with v2(), a map of attached children
 * that sit at header positions, the HeaderState, and a flag that is true when r2() is 0. b1
 * registers the helper's layout listener, d1 removes it, and G1 drops the current header.
 */
package phone.cleaner.cache.expandableadapter.stickyheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stickyheader.HeaderState;
import app.stickyheader.StickyHeaderHelper;

import java.util.LinkedHashMap;
import java.util.Map;

public class StickyLinearLayoutManager<Gp> extends LinearLayoutManager {
    /**
     * Null until b1 builds it; S1, U1, s1, G1 and d1 test it for null before use.
     */
    public StickyHeaderHelper headerDecoration;
    /**
     * Built in b1 beside headerDecoration and passed unchanged to every updateHeader call.
     */
    public HeaderState headerHelper;


    @Override
    public void G1(RecyclerView.w_2 recycler) {
        // The super call runs first, then the header at the helper's currentHeaderPosition is
        // removed.
        super.G1(recycler);
        if (this.headerDecoration != null) {
            StickyHeaderHelper stickyHeaderHelper = this.headerDecoration;
            stickyHeaderHelper.removeHeader(stickyHeaderHelper.currentHeaderPosition);
        }
    }

    @Override
    public int S1(int dx, RecyclerView.w_2 recycler, RecyclerView.b0_2 state) {
        int orientation = super.S1(dx, recycler, state);
        // Only a non-zero result from super triggers an update: a return of -12 has abs 12 and
        // refreshes the header, while 0 skips it.
        if (Math.abs(orientation) > 0 && this.headerDecoration != null) {
            StickyHeaderHelper stickyHeaderHelper = this.headerDecoration;
            int firstVisible = v2();
            Map<Integer, View> stickyHeaderViews = getStickyHeaderViews();
            HeaderState headerState = this.headerHelper;
            boolean horizontal = true;
            // horizontal stays true only when r2() returns 0; any other value, such as 1, makes it
            // false.
            if (r2() != 0) {
                horizontal = false;
            }
            stickyHeaderHelper.updateHeader(firstVisible, stickyHeaderViews, headerState, horizontal);

        }
        return orientation;
    }

    @Override
    public int U1(int dx, RecyclerView.w_2 recycler, RecyclerView.b0_2 state) {
        int orientation = super.U1(dx, recycler, state);
        // As in S1, a zero result from super leaves the header untouched.
        if (Math.abs(orientation) > 0 && this.headerDecoration != null) {
            StickyHeaderHelper stickyHeaderHelper = this.headerDecoration;
            int firstVisible = v2();
            Map<Integer, View> stickyHeaderViews = getStickyHeaderViews();
            HeaderState headerState = this.headerHelper;
            boolean horizontal = true;
            if (r2() != 0) {
                horizontal = false;
            }
            stickyHeaderHelper.updateHeader(firstVisible, stickyHeaderViews, headerState, horizontal);

        }
        return orientation;
    }

    @Override
    public void b1(RecyclerView view) {
        super.b1(view);
        this.headerHelper = new HeaderState(view);
        this.headerDecoration = new StickyHeaderHelper(view);
        StickyHeaderHelper stickyHeaderHelper = this.headerDecoration;
        // The fresh helper gets elevation 0 and no header listener before its layoutListener is
        // added to the view tree.
        stickyHeaderHelper.elevation = 0;
        stickyHeaderHelper.headerListener = null;
        stickyHeaderHelper.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(stickyHeaderHelper.layoutListener);
    }


    @Override
    public void d1(RecyclerView view, RecyclerView.w_2 recycler) {
        StickyHeaderHelper stickyHeaderHelper = this.headerDecoration;
        if (stickyHeaderHelper != null) {
            // Removes the listener that b1 added, before super.d1 runs.
            stickyHeaderHelper.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(stickyHeaderHelper.layoutListener);
        }
        super.d1(view, recycler);
    }

    @Override
    public void T1(int position) {
        // Forwards the position to W2 with a second argument of 0.
        super.W2(position, 0);
    }


    public StickyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Callbacks that take a view and an int; b1 sets the helper's headerListener to null, so this
     * class registers none.
     */
    public interface StickyHeaderListener {
        void onHeaderAttached(View view, int i);

        void onHeaderDetached(View view, int i);
    }

    public final Map<Integer, View> getStickyHeaderViews() {
        // The LinkedHashMap keeps children in index order; if two children share a position, the
        // later view replaces the earlier one but keeps the first one's place.
        LinkedHashMap<Integer, View> sticky = new LinkedHashMap<>();
        // The attached children that stand at a header position, keyed by that position.
        for (int i = 0; i < h0(); i++) {
            View child = g0(i);
            int position = B0(child);
            if (this.headerDecoration.headerPositions.contains(position)) {
                sticky.put(position, child);
            }
        }
        return sticky;
    }

    @Override
    public void s1(RecyclerView.w_2 recycler, RecyclerView.b0_2 state) {
        super.s1(recycler, state);
        if (this.headerDecoration != null) {
            // The same update as in S1 and U1, but with no non-zero check, so it runs after every
            // s1 once the helper exists.
            this.headerDecoration.updateHeader(v2(), getStickyHeaderViews(), this.headerHelper, r2() == 0);
        }
    }

}
