/*
 * Keeps a selection-mode flag and calls the onSelectionModeChanged hook only when the value
 * actually changes through setSelectionMode.
 */
package gesture;

import androidx.fragment.app.Fragment;

/**
 * A list screen whose items can be picked: in selection mode taps mark items instead of opening
 * them. Subclasses update their list and bars in onSelectionModeChanged.
 */
public class BaseFragment extends Fragment {
    /**
     * Writing the field directly skips the hook; only setSelectionMode notifies subclasses.
     */
    public boolean selectionMode;

    public void setSelectionMode(boolean selectionMode) {
        // Setting the current value again does nothing, so the hook never fires twice for one
        // change.
        if (this.selectionMode != selectionMode) {
            this.selectionMode = selectionMode;
            onSelectionModeChanged(selectionMode);
        }
    }

    public void onSelectionModeChanged(boolean selectionMode) {
    }
}
