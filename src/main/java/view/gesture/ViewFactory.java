/*
 * Creates a view for a given context and parent; OverlayLayout passes itself as the parent.
 */
package view.gesture;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory
{
    View createView(Context context, ViewGroup parent);
}
