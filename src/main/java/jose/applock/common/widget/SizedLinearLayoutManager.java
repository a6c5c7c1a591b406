/*
 * RecyclerView linear layout manager that can cap the two values passed to X1 with optional upper
 * limits, where zero or a negative limit means no cap.
 */
package jose.applock.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SizedLinearLayoutManager extends LinearLayoutManager {

    public int maxWidth = 0;
    public int maxHeight = 0;

    public SizedLinearLayoutManager(Context context) {
        super(context);
    }

    public SizedLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    // caps both sizes at maxWidth / maxHeight when those are set
    @Override
    public void X1(int widthSpec, int heightSpec) {
        // Example: maxHeight 600 with heightSpec 800 passes 600, while maxHeight 0 passes 800
        // unchanged. Only maxHeight has a setter; maxWidth is set through the field.
        final int width = maxWidth <= 0 ? widthSpec : Math.min(maxWidth, widthSpec);
        final int height = maxHeight <= 0 ? heightSpec : Math.min(maxHeight, heightSpec);
        super.X1(width, height);
    }
}
