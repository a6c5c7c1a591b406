// Stand-in for gesture-views' com.alexvasilkov.gestures.State: the zoom and shift of a gesture view.
// Short name as the code calls it: h() getZoom.
package com.alexvasilkov.gestures;

public class State {

    float x;
    float y;
    float zoom = 1f;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /** getZoom: 1 is the unzoomed size. */
    public float h() {
        return zoom;
    }
}
