/*
 * Describes a row layout by resource id and inflates it; the static ids name the icon, title and
 * subtitle views that these row layouts share.
 */
package list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import recycler.ItemLayout;
import res.Ids;
import res.Layouts;

/**
 * The row layout a list adapter inflates, with the ids of the row's icon, title and subtitle.
 */
public class ListConfig extends ItemLayout {
    public static final int icon = Ids.icon;
    public static final int title = Ids.title;
    public static final int subtitle = Ids.subtitle;

    public final int layoutId;

    public ListConfig(int layoutId) {
        this.layoutId = layoutId;
    }

    /** An icon and two lines of text. */
    public static ListConfig defaultConfig() {
        return new ListConfig(Layouts.list_item);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the root's layout parameters apply.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }
}
