/*
 * Runnable that starts the view's standard cell animation for one state. It uses the view's start
 * value, end value, duration and interpolator, and passes null as the last argument.
 */
package pattern;

public class DrawUpdateTask implements Runnable {

    public final PatternView view;
    public final CellState state;

    public DrawUpdateTask(PatternView view, CellState state) {
        this.view = view;
        this.state = state;
    }

    @Override
    public void run() {
        this.view.startCellAnimation(
            this.view.cellStartValue, this.view.cellEndValue, this.view.cellAnimationDuration,
            this.view.cellInterpolator, this.state, null);
    }
}
