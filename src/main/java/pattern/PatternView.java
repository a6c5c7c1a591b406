/*
 * Draws a dot grid and turns touch into an ordered list of cells. onTouchEvent maps touch points
 * to cells through hitCell. addCell fills in jumped-over dots, and appendCell records each dot in
 * pattern and drawLookup, animates it and notifies listeners. onDraw paints the path and dots from
 * that same state. pattern, drawLookup and cellStates must agree, and clearPattern resets the
 * first two together.
 */
package pattern;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * A square grid of dots (dotCount x dotCount) that the user connects with one stroke. The cells
 * touched are reported to the PatternListeners as they are added and when the finger lifts.
 */
public class PatternView extends View {
    public static final int MODE_CORRECT = 0;
    public static final int MODE_WRONG = 1;

    /**
     * One dot of the grid.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            // Value equality by position lets two strokes be compared with List.equals.
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Distinct for every cell while columns stay below 31; in a 3x3 grid (1,2) hashes to
            // 33.
            return row * 31 + column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    public int dotCount = 3;
    public final List<Cell> pattern = new ArrayList<>();
    /**
     * drawLookup[row][column] is true for dots already in the stroke, which keeps a dot from
     * entering it twice.
     */
    public boolean[][] drawLookup;
    /**
     * Per-dot animation state; only scale is used here.
     */
    public CellState[][] cellStates;
    public final List<PatternListener> listeners = new ArrayList<>();

    /** A touched dot grows to cellStartValue and DrawUpdateTask brings it back to cellEndValue. */
    public float cellStartValue = 1.5f;
    public float cellEndValue = 1.0f;
    public int cellAnimationDuration = 100;
    public Interpolator cellInterpolator = new DecelerateInterpolator();

    public boolean inStealthMode;
    public boolean inputEnabled = true;
    public boolean patternInProgress;
    public int viewMode = MODE_CORRECT;

    public int normalStateColor = Color.parseColor("#FFB0B7C3");
    public int correctStateColor = Color.parseColor("#FF3D7BF7");
    public int wrongStateColor = Color.parseColor("#FFE5484D");
    public int pathColor = Color.parseColor("#FF3D7BF7");
    public float dotRadius;
    public float pathWidth;

    public final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    /**
     * -1 means no finger position yet; onDraw draws the live segment only once it is set.
     */
    public float inProgressX = -1;
    public float inProgressY = -1;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Sizes are in density-independent pixels: 6 and 4 become 18 and 12 px at density 3.
        dotRadius = 6 * density;
        pathWidth = 4 * density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(pathWidth);
        setClickable(true);
        initCells();
    }

    public final void initCells() {
        // The arrays take dotCount's size at this moment. After changing dotCount, this must run
        // again before any touch or draw, or indexing goes out of bounds.
        drawLookup = new boolean[dotCount][dotCount];
        cellStates = new CellState[dotCount][dotCount];
        for (int i = 0; i < dotCount; i++) {
            for (int j = 0; j < dotCount; j++) {
                cellStates[i][j] = new CellState();
                // Dots start at their resting scale.
                cellStates[i][j].scale = cellEndValue;
            }
        }
    }

    public int getDotCount() {
        return dotCount;
    }

    public void addPatternListener(PatternListener listener) {
        listeners.add(listener);
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setNormalStateColor(int color) {
        normalStateColor = color;
        invalidate();
    }

    public void setNormalPathColor(int color) {
        pathColor = color;
        correctStateColor = color;
        invalidate();
    }

    public void setViewMode(int mode) {
        viewMode = mode;
        invalidate();
    }

    public List<Cell> getPattern() {
        // A copy, so callers cannot alter the live stroke.
        return new ArrayList<>(pattern);
    }

    public void clearPattern() {
        pattern.clear();
        for (int i = 0; i < dotCount; i++) {
            for (int j = 0; j < dotCount; j++) {
                drawLookup[i][j] = false;
            }
        }
        // Also drops the wrong colour and the live segment; dot scales are left as they are.
        viewMode = MODE_CORRECT;
        patternInProgress = false;
        invalidate();
    }

    public void startCellAnimation(float start, float end, long duration, Interpolator interpolator,
                                   final CellState state, final Runnable endRunnable) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the scale and redraws; endRunnable runs once the animation
                // finishes.
                state.scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (endRunnable != null) {
            animator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    endRunnable.run();
                }
            });
        }
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        animator.start();
    }

    public float cellWidth() {
        // Padding is taken off before dividing: a 300 px wide view without padding has 100 px
        // cells, and centerX(1) is 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) dotCount;
    }

    public float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) dotCount;
    }

    public float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2f;
    }

    public float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2f;
    }

    /** The cell whose hit area holds the point, or null. */
    public Cell hitCell(float x, float y) {
        float w = cellWidth();
        float h = cellHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Casting truncates toward zero, so a point slightly left of or above the grid maps to
        // index 0. The radius check below then rejects it, because it is far from that dot's
        // center.
        int column = (int) ((x - getPaddingLeft()) / w);
        int row = (int) ((y - getPaddingTop()) / h);
        if (row < 0 || row >= dotCount || column < 0 || column >= dotCount) {
            return null;
        }
        // Only a circle of 0.35 of the shorter cell side counts, so a stroke can pass between dots
        // without taking them. With 100 px cells the radius is 35 px: a point 30 px right of a
        // center hits, and one 40 px away misses.
        float hitRadius = Math.min(w, h) * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        if (dx * dx + dy * dy > hitRadius * hitRadius) {
            return null;
        }
        return new Cell(row, column);
    }

    public void addCell(Cell cell) {
        // A stroke that jumps over a dot in a straight line takes that dot too.
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Only gaps of exactly two rows and/or columns qualify; in the default 3x3 grid these
            // are all straight jumps over one dot. (0,0) to (0,2) takes (0,1), and (0,0) to (2,2)
            // takes (1,1), while (0,0) to (1,2) takes nothing.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                // A middle dot already in the stroke is not added again.
                if (!drawLookup[midRow][midColumn]) {
                    appendCell(new Cell(midRow, midColumn));
                }
            }
        }
        appendCell(cell);
    }

    public final void appendCell(Cell cell) {
        drawLookup[cell.row][cell.column] = true;
        pattern.add(cell);
        if (!inStealthMode) {
            CellState state = cellStates[cell.row][cell.column];
            // Stealth mode skips the grow animation, though the haptic tick below still fires.
            startCellAnimation(cellEndValue, cellStartValue, cellAnimationDuration, cellInterpolator, state,
                    new DrawUpdateTask(this, state));
        }
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        for (PatternListener listener : listeners) {
            // Each listener gets its own copy of the stroke so far.
            listener.onCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            // Returning false lets the touch go to other views while input is off.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke wipes the previous one, including a wrong-coloured pattern still on
                // screen.
                clearPattern();
                patternInProgress = true;
                for (PatternListener listener : listeners) {
                    // Listeners hear the start before the first dot is added.
                    listener.onPatternStart();
                }
                Cell first = hitCell(x, y);
                if (first != null) {
                    addCell(first);
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                // Claiming ACTION_DOWN is what makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are checked in order before the current one, which is
                // the last pass. A fast swipe therefore still takes every dot it crossed, in the
                // order crossed.
                for (int i = 0; i < event.getHistorySize() + 1; i++) {
                    float hx = i < event.getHistorySize() ? event.getHistoricalX(i) : x;
                    float hy = i < event.getHistorySize() ? event.getHistoricalY(i) : y;
                    Cell cell = hitCell(hx, hy);
                    if (cell != null && !drawLookup[cell.row][cell.column]) {
                        addCell(cell);
                    }
                }
                inProgressX = x;
                inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                patternInProgress = false;
                // The stroke stays on screen after the finger lifts; it is cleared by a listener
                // or by the next ACTION_DOWN.
                if (pattern.isEmpty()) {
                    for (PatternListener listener : listeners) {
                        listener.onPatternCleared();
                    }
                } else {
                    for (PatternListener listener : listeners) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                patternInProgress = false;
                clearPattern();
                for (PatternListener listener : listeners) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The grid is square: the shorter side wins.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int side = Math.min(width, height);
        if (side > 0) {
            // A zero side keeps the size measured by the superclass.
            setMeasuredDimension(side, side);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        int activeColor = viewMode == MODE_WRONG ? wrongStateColor : correctStateColor;
        // The path is drawn before the dots so the dots sit on top; in stealth mode neither the
        // path nor any dot highlight appears.
        if (!inStealthMode && !pattern.isEmpty()) {
            pathPaint.setColor(viewMode == MODE_WRONG ? wrongStateColor : pathColor);
            // The one Path object is rewound and rebuilt every frame from pattern.
            path.rewind();
            Cell first = pattern.get(0);
            path.moveTo(centerX(first.column), centerY(first.row));
            for (int i = 1; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                path.lineTo(centerX(cell.column), centerY(cell.row));
            }
            if (patternInProgress && inProgressX >= 0) {
                path.lineTo(inProgressX, inProgressY);
            }
            canvas.drawPath(path, pathPaint);
        }
        for (int i = 0; i < dotCount; i++) {
            for (int j = 0; j < dotCount; j++) {
                boolean on = drawLookup[i][j] && !inStealthMode;
                dotPaint.setColor(on ? activeColor : normalStateColor);
                // A scale of zero or less is drawn as 1; only dots in the stroke use their scale,
                // and the rest keep the plain radius.
                float scale = cellStates[i][j].scale <= 0 ? 1f : cellStates[i][j].scale;
                canvas.drawCircle(centerX(j), centerY(i), dotRadius * (on ? scale : 1f), dotPaint);
            }
        }
    }
}
