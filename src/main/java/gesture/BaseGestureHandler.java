/*
 * Shared base for gesture layers: holds the single GestureState listener, sets attached once a
 * non-null listener arrives, and leaves setActive empty.
 */
package gesture;

import app.gesture.GestureLayer;

import com.talvelor.gesture.core.GestureViewManager;

public abstract class BaseGestureHandler implements GestureLayer {
    public GestureViewManager.GestureState listener;

    public boolean attached = false;

    @Override
    public void addListener(GestureViewManager.GestureState listener) {
        this.listener = listener;
        // Passing null replaces the listener but leaves attached unchanged.
        if (listener != null) {
            attached = true;
        }
    }


    @Override
    public void setActive(boolean active) {
    }
}
