/*
 * Contract for views that must release timers and callbacks when torn down.
 */
package widget;

/**
 * A view that holds timers or callbacks and drops them when its screen goes away.
 */
public interface Destroyable {
    void onDestroy();
}
