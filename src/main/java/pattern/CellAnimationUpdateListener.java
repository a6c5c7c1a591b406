/*
 * Moves a cell between two points while a ValueAnimator runs, writing each position into CellState
 * and redrawing PatternView on every frame.
 */
package pattern;

import android.animation.ValueAnimator;

public class CellAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final PatternView view;
    public final CellState state;
    public final float startX;
    public final float endX;
    public final float startY;
    public final float endY;

    public CellAnimationUpdateListener(PatternView view, CellState state, float startX, float endX,
                                       float startY, float endY) {
        this.view = view;
        this.state = state;
        this.startX = startX;
        this.endX = endX;
        this.startY = startY;
        this.endY = endY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast fails.
        final float t = (float) animation.getAnimatedValue();
        final float oneMinusT = 1f - t;
        // Linear blend: with startX 0, endX 100 and t 0.25, currentX is 0.75*0 + 0.25*100 = 25.
        state.currentX = oneMinusT * startX + t * endX;
        state.currentY = oneMinusT * startY + t * endY;
        this.view.invalidate();
    }
}
