/*
 * Linear layout manager that gives each child an equal share of its own extent along the layout
 * orientation, so itemsPerPage children fill one page. Each generated layout params gets that
 * size, and checkLayoutParams rejects params whose width differs, so RecyclerView regenerates
 * them.
 */
package jose.applock.custom.children.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutPagerManager extends LinearLayoutManager {
    public int itemsPerPage;

    public LinearLayoutPagerManager(Context context, int orientation, int itemsPerPage, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.itemsPerPage = itemsPerPage;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && lp.width == computePageSize();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return applyPageSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return applyPageSize(super.generateLayoutParams(lp));
    }

    public void setItemsPerPage(int itemsPerPage) {
        // An unchanged value returns early so P1() runs only on a real change.
        if (itemsPerPage == this.itemsPerPage)
            return;

        this.itemsPerPage = itemsPerPage;
        P1();
    }

    public final int computePageSize() {
        final int pageSize = J2() == HORIZONTAL ? I0() : u0();
        // Example: a horizontal extent of 1080 with three items per page gives 360 per child.
        return Math.round(pageSize / itemsPerPage);
    }

    public final RecyclerView.LayoutParams applyPageSize(RecyclerView.LayoutParams params) {
        final int size = computePageSize();
        if (J2() == HORIZONTAL)
            params.width = size;
        else
            params.height = size;
        return params;
    }
}
