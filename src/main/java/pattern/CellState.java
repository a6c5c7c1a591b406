/*
 * Per-cell drawing state that the animation listeners write and read.
 */
package pattern;

import android.animation.ValueAnimator;

public class CellState {
    public float scale;

    public float currentX = Float.MIN_VALUE;
    public float currentY = Float.MIN_VALUE;
    public ValueAnimator animator;
}
