/*
 * Static helpers that set a TYFActionBar's title from a string or a string resource, doing nothing
 * when the bar is null.
 */
package app.files;

import com.tuyafeng.support.widget.TYFActionBar;

/** Titles of the screens' action bars. */
public class ActionBarUtils {

    public static void setTitle(TYFActionBar actionBar, String title) {
        if (actionBar != null) actionBar.setTitle(title);
    }

    /**
     * Same as setTitleRes; the overload lets callers pass a resource id under the name setTitle.
     */
    public static void setTitle(TYFActionBar actionBar, int titleId) {
        setTitleRes(actionBar, titleId);
    }

    public static void setTitleRes(TYFActionBar actionBar, int titleId) {
        if (actionBar != null) actionBar.setTitle(actionBar.getContext().getString(titleId));
    }

    /** Sets up a screen's bar: its title, also read out by accessibility. */
    public static void setup(TYFActionBar actionBar, int labelId) {
        if (actionBar == null) return;
        String label = actionBar.getContext().getString(labelId);
        actionBar.setTitle(label);
        actionBar.setContentDescription(label);
    }
}
