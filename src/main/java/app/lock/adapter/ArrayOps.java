/*
 * Forwards a row tap to the lock view with performClick, so the view's own click listener runs and
 * the lock toggling stays in one place.
 */
package app.lock.adapter;

import android.view.View;

/**
 * A tap anywhere on an app row acts as a tap on its lock switch.
 */
public class ArrayOps implements View.OnClickListener {
    public final LockAppAdapter adapter;
    public final View lockView;

    public ArrayOps(LockAppAdapter adapter, View lockView) {
        this.adapter = adapter;
        this.lockView = lockView;
    }

    @Override
    public void onClick(View v) {
        lockView.performClick();
    }
}
