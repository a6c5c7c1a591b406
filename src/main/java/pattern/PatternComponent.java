/*
 * Sits between the drawn grid and a GestureSession. PatternView reports each finished stroke to
 * onPatternDetected, which rejects it, forwards its hash, or runs the two-step confirm, with
 * selected as the state kept between strokes. A delayed clearTask wipes a wrong pattern, and each
 * new stroke cancels it.
 */
package pattern;

import android.content.Context;
import android.util.AttributeSet;

import com.talvelor.gesture.core.GestureViewManager;

import java.util.ArrayList;
import java.util.List;

import app.gesture.GestureLayer;
import app.gesture.GestureSession;
import lock.LockMode;
import widget.Destroyable;

/**
 * The pattern input of the gesture manager (key 1). In UNLOCK mode every finished pattern goes to
 * the callback. In the other modes the first pattern is kept in selected and the second must repeat
 * it: a match goes to the callback, a mismatch shows the confirm error.
 */
public class PatternComponent extends PatternView implements PatternListener, Destroyable {
    public static final int TYPE_PATTERN = 1;
    /** Fewer dots than this are refused as too short. */
    public static final int MIN_CELLS = 4;
    /**
     * Milliseconds a wrong pattern stays visible before clearTask wipes it, as passed to
     * postDelayed.
     */
    public static final long CLEAR_DELAY = 1000L;

    public GestureSession callback;
    public LockMode mode = LockMode.LOCK;
    /** The first pattern of the set-and-confirm flow; empty while none is drawn. */
    public final List<Cell> selected = new ArrayList<>();

    public final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public PatternComponent(Context context) {
        this(context, null);
    }

    public PatternComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // It listens to its own grid, so every stroke comes back through the PatternListener
        // methods here.
        addPatternListener(this);
    }

    public void setCurrentMode(LockMode mode) {
        this.mode = mode;
    }

    public void clear() {
        removeCallbacks(clearTask);
        clearPattern();
    }

    /** Marks the pattern wrong and clears it a moment later. */
    public void showWrongAndClear() {
        setViewMode(MODE_WRONG);
        removeCallbacks(clearTask);
        postDelayed(clearTask, CLEAR_DELAY);
    }

    @Override
    public void onPatternStart() {
        // Cancels a pending clear so a new stroke is not wiped while being drawn.
        removeCallbacks(clearTask);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onCellAdded(List<Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<Cell> pattern) {
        // While the session is not ready, strokes are dropped and the grid reset.
        if (callback != null && !callback.isReady()) {
            clear();
            return;
        }
        if (pattern.size() < MIN_CELLS) {
            GestureLayer handler = handler();
            if (handler != null) {
                // The handler stays active only when a first pattern is already stored, for
                // example on a three-dot stroke during confirmation.
                handler.setActive(!selected.isEmpty());
            }
            showWrongAndClear();
            return;
        }
        if (mode == LockMode.UNLOCK) {
            if (callback != null) {
                callback.dispatch(TYPE_PATTERN, PatternHasher.hash(this, pattern), mode);
            }
            return;
        }
        // The first valid stroke is stored and the grid reset for the repeat. The repeat must
        // equal it by List.equals, which compares cells by row and column in order, so a reversed
        // stroke is a mismatch.
        if (selected.isEmpty()) {
            selected.addAll(pattern);
            clear();
            if (callback != null) {
                callback.setState(TYPE_PATTERN);
            }
        } else if (selected.equals(pattern)) {
            if (callback != null) {
                callback.dispatch(TYPE_PATTERN, PatternHasher.hash(this, pattern), mode);
            }
        } else {
            setViewMode(MODE_WRONG);
            // A GestureViewManager finishes the gesture as failed itself, in place of the timed
            // clear.
            if (callback instanceof GestureViewManager) {
                ((GestureViewManager) callback).finishGesture(TYPE_PATTERN, false);
            } else {
                showWrongAndClear();
            }
        }
    }

    public final GestureLayer handler() {
        if (callback instanceof GestureViewManager) {
            return ((GestureViewManager) callback).state.handlers.get(TYPE_PATTERN);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Dropping the pending clear and the callback keeps a destroyed view from dispatching or
        // redrawing later.
        removeCallbacks(clearTask);
        callback = null;
    }
}
