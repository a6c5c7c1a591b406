/*
 * Keeps the RecycleFolderActivity it is built with in a final field; the adapter reaches the
 * screen through this object as its RecycleListener.
 */
package recycle;

import app.gallery.adapter.RecycleFolderAdapter;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;

/**
 * Links the recycle bin's grid to its screen: the adapter updates the screen's selection bar,
 * title and select-all mark through it.
 */
public class RecycleItemCallback implements RecycleFolderAdapter.RecycleListener {
    public final RecycleFolderActivity activity;

    public RecycleItemCallback(RecycleFolderActivity activity) {
        this.activity = activity;
    }
}
