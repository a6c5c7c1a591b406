/*
 * The one-argument constructor chains to the attribute one, so views built in code and views
 * inflated from XML both get a fresh MyGridLayoutManager at construction; a layout manager set
 * later replaces it.
 */
package gallery.hidepictures.photovault.lockgallery.lib.mm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The pickers' grid: a RecyclerView that lays itself out with a three-column MyGridLayoutManager
 * (the screens change the column count as they need).
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new MyGridLayoutManager(context, 3));
    }
}
