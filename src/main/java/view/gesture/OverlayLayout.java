/*
 * A frame layout that tracks children by integer id in a map. replaceView removes the current
 * child for an id and adds a new one built by a ViewFactory. moveView repositions a tracked child
 * from the given points.
 */
package view.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

public class OverlayLayout extends FrameLayout
{
    @SuppressLint("UseSparseArrays")
    private final HashMap<Integer, View> views = new HashMap<>();

    public OverlayLayout(Context context)
    {
        super(context);
    }

    public void moveView(int view_id, PointF[] points)
    {
        View v = views.get(view_id);

        if (v == null)
        {
            return;
        }

        // Cleared for every tracked id, so a running animation can't override the translation set
        // below.
        v.clearAnimation();

        // Only id 1 is moved, centred on the first point. A 40 by 40 view with point (100, 60)
        // gets translation (80, 40). Width and height are halved with integer division before the
        // subtraction.
        if (view_id == 1)
        {
            PointF point = points[0];

            int destinationX = (int) (point.x - v.getWidth() / 2);
            int destinationY = (int) (point.y - v.getHeight() / 2);

            v.setTranslationX(destinationX);
            v.setTranslationY(destinationY);
        }
    }

    public void replaceView(int view_id, ViewFactory view_factory)
    {
        View current = views.get(view_id);

        if (current != null)
        {
            removeView(current);
        }

        // A null factory only removes the current view for this id.
        if (view_factory == null)
        {
            return;
        }

        View replacement = view_factory.createView(getContext(), this);

        // A null view from the factory leaves nothing added for the id.
        if (replacement != null)
        {
            views.put(view_id, replacement);

            addView(replacement);
        }
    }
}
