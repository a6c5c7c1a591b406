/*
 * An item decoration, not a scroll listener: it adds bottom spacing to FAQ rows based on a ten-dp
 * dimension resource.
 */
package listener;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.InstructionsActivity;

/**
 * Spacing of the FAQ list: a gap under each question and room after the last one, so it can
 * scroll clear of the screen's bottom edge.
 */
public class FaqScrollListener extends RecyclerView.ItemDecoration {
    public final InstructionsActivity activity;

    public FaqScrollListener(InstructionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Read on every call, so it always follows the current resources.
        int gap = activity.getResources().getDimensionPixelSize(R.dimen.cm_dp_10);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last row gets six gaps: with a 30-pixel gap that is 180 pixels of room, against 30
        // for every other row.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.bottom = last ? gap * 6 : gap;
    }
}
