/*
 * A Fragment with a public Callback field through which the host is told of the screen's action
 * tap.
 */
package gesture;

import androidx.fragment.app.Fragment;

/**
 * A screen with one main action (its action button); the host learns of a tap through the callback.
 */
public class ActionFragment extends Fragment {

    /** Told when the screen's action is tapped. */
    public interface Callback {
        void onActionClick();
    }

    /**
     * Public and unset by default; the host assigns it, and it stays null until then.
     */
    public Callback callback;
}
