/*
 * Adds only the s3 alias to GridLayoutManager; the span count given here stays until changed
 * through the parent's setter.
 */
package gallery.hidepictures.photovault.lockgallery.lib.mm.views;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The grid of the device folder and media pickers; MyRecyclerView sets it on itself.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /** Short name of getSpanCount. */
    public int s3() {
        return getSpanCount();
    }
}
