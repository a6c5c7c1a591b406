/*
 * Declares a gesture layer that takes state listeners, can be shown, hidden, reset, refreshed and
 * destroyed, and toggled active.
 */
package app.gesture;

import com.talvelor.gesture.core.GestureViewManager;

public interface GestureLayer {

    void addListener(GestureViewManager.GestureState gestureState);

    boolean isActive();

    void setActive(boolean listenerActive);

    void show();

    void hide();

    void reset();

    void refresh();

    void onDestroy();
}
