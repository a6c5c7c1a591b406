/*
 * Subclasses return a new row view on every call, and of() builds one from a layout resource id.
 */
package recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row view of a list adapter.
 */
public abstract class ItemLayout {

    public abstract View createView(Context context, ViewGroup parent);

    /** Rows inflated from a layout resource. */
    public static ItemLayout of(final int layoutRes) {
        return new ItemLayout() {
            @Override
            public View createView(Context context, ViewGroup parent) {
                // attachToRoot is false: the parent supplies the layout params, and RecyclerView
                // adds the view itself.
                return LayoutInflater.from(context).inflate(layoutRes, parent, false);
            }
        };
    }
}
