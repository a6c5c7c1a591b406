/*
 * Clears a cell state's animator reference once its animation ends, so the state no longer holds a
 * finished animator.
 */
package pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class CellAnimationEndListener extends AnimatorListenerAdapter {
    public final CellState state;

    public CellAnimationEndListener(PatternView view, CellState state) {
        this.state = state;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        state.animator = null;
    }
}
