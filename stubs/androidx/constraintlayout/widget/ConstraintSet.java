// Stand-in for androidx.constraintlayout.widget.ConstraintSet: a copy of the constraints of a
// ConstraintLayout's children, by view id, that can be changed (ties, sizes, weights) and applied
// back to the layout.
package androidx.constraintlayout.widget;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class ConstraintSet {
    public static final int UNSET = ConstraintLayout.LayoutParams.UNSET;
    public static final int MATCH_CONSTRAINT = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
    public static final int PARENT_ID = ConstraintLayout.LayoutParams.PARENT_ID;
    public static final int WRAP_CONTENT = ConstraintLayout.LayoutParams.WRAP_CONTENT;
    public static final int MATCH_PARENT = ConstraintLayout.LayoutParams.MATCH_PARENT;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    public static final int BOTTOM = 4;
    public static final int BASELINE = 5;
    public static final int START = 6;
    public static final int END = 7;

    private final Map<Integer, ConstraintLayout.LayoutParams> mConstraints = new HashMap<>();

    private ConstraintLayout.LayoutParams get(int id) {
        ConstraintLayout.LayoutParams lp = mConstraints.get(id);
        if (lp == null) {
            lp = new ConstraintLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            mConstraints.put(id, lp);
        }
        return lp;
    }

    /** Copies the constraints of every child with an id. */
    public void clone(ConstraintLayout constraintLayout) {
        mConstraints.clear();
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            int id = view.getId();
            if (id == View.NO_ID) {
                throw new RuntimeException("All children of ConstraintLayout must have ids to use ConstraintSet");
            }
            ConstraintLayout.LayoutParams copy = new ConstraintLayout.LayoutParams(view.getLayoutParams());
            mConstraints.put(id, copy);
        }
    }

    /** Short name of clone(ConstraintLayout). */
    public void g(ConstraintLayout constraintLayout) {
        clone(constraintLayout);
    }

    /** Writes the constraints back onto the children with those ids. */
    public void applyTo(ConstraintLayout constraintLayout) {
        for (int i = 0; i < constraintLayout.getChildCount(); i++) {
            View view = constraintLayout.getChildAt(i);
            ConstraintLayout.LayoutParams lp = mConstraints.get(view.getId());
            if (lp == null) continue;
            ConstraintLayout.LayoutParams applied = new ConstraintLayout.LayoutParams(lp);
            view.setLayoutParams(applied);
        }
        constraintLayout.requestLayout();
    }

    /** Short name of applyTo. */
    public void c(ConstraintLayout constraintLayout) {
        applyTo(constraintLayout);
    }

    /** Removes every tie of a view. */
    public void clear(int viewId) {
        // Only the ties are reset and the entry stays, so a later applyTo still rewrites this
        // view's params. The library's clear(int) drops the view's whole entry.
        ConstraintLayout.LayoutParams lp = mConstraints.get(viewId);
        if (lp == null) return;
        lp.leftToLeft = lp.leftToRight = lp.rightToLeft = lp.rightToRight = UNSET;
        lp.topToTop = lp.topToBottom = lp.bottomToTop = lp.bottomToBottom = lp.baselineToBaseline = UNSET;
        lp.startToStart = lp.startToEnd = lp.endToStart = lp.endToEnd = UNSET;
    }

    /** Short name of clear(viewId). */
    public void e(int viewId) {
        clear(viewId);
    }

    public void connect(int startID, int startSide, int endID, int endSide) {
        ConstraintLayout.LayoutParams lp = get(startID);
        boolean toEnd;
        switch (startSide) {
            case LEFT:
                // side() here lets a left side pair with a start target and a right side with an
                // end target. The library's connect throws when the target side is of a different
                // kind.
                toEnd = side(endSide, LEFT, RIGHT);
                lp.leftToLeft = toEnd ? UNSET : endID;
                lp.leftToRight = toEnd ? endID : UNSET;
                break;
            case RIGHT:
                toEnd = side(endSide, LEFT, RIGHT);
                lp.rightToLeft = toEnd ? UNSET : endID;
                lp.rightToRight = toEnd ? endID : UNSET;
                break;
            case TOP:
                toEnd = side(endSide, TOP, BOTTOM);
                lp.topToTop = toEnd ? UNSET : endID;
                lp.topToBottom = toEnd ? endID : UNSET;
                lp.baselineToBaseline = UNSET;
                break;
            case BOTTOM:
                toEnd = side(endSide, TOP, BOTTOM);
                lp.bottomToTop = toEnd ? UNSET : endID;
                lp.bottomToBottom = toEnd ? endID : UNSET;
                lp.baselineToBaseline = UNSET;
                break;
            case BASELINE:
                lp.baselineToBaseline = endID;
                lp.topToTop = lp.topToBottom = lp.bottomToTop = lp.bottomToBottom = UNSET;
                break;
            case START:
                toEnd = side(endSide, START, END);
                lp.startToStart = toEnd ? UNSET : endID;
                lp.startToEnd = toEnd ? endID : UNSET;
                break;
            case END:
                toEnd = side(endSide, START, END);
                lp.endToStart = toEnd ? UNSET : endID;
                lp.endToEnd = toEnd ? endID : UNSET;
                break;
            default:
                throw new IllegalArgumentException("unknown constraint side " + startSide);
        }
    }

    /** Whether the target side is the far one (right, bottom, end); throws for a side of the other axis. */
    private static boolean side(int endSide, int near, int far) {
        if (endSide == near) return false;
        if (endSide == far) return true;
        if ((near == LEFT || near == START) && (endSide == LEFT || endSide == START)) return false;
        if ((far == RIGHT || far == END) && (endSide == RIGHT || endSide == END)) return true;
        throw new IllegalArgumentException("side " + endSide + " cannot be tied to side " + near + "/" + far);
    }

    /** Short name of connect(startID, startSide, endID, endSide). */
    public void i(int startID, int startSide, int endID, int endSide) {
        connect(startID, startSide, endID, endSide);
    }

    public void connect(int startID, int startSide, int endID, int endSide, int margin) {
        connect(startID, startSide, endID, endSide);
        setMargin(startID, startSide, margin);
    }

    /** Sets the margin of one side of a view. */
    public void setMargin(int viewId, int anchor, int value) {
        ConstraintLayout.LayoutParams lp = get(viewId);
        switch (anchor) {
            case LEFT: lp.leftMargin = value; break;
            case RIGHT: lp.rightMargin = value; break;
            case TOP: lp.topMargin = value; break;
            case BOTTOM: lp.bottomMargin = value; break;
            // START and END also overwrite the left or right margin, and anchors not listed are
            // silently ignored. The library sets only the start or end margin and throws for
            // anchors it does not support.
            case START: lp.setMarginStart(value); lp.leftMargin = value; break;
            case END: lp.setMarginEnd(value); lp.rightMargin = value; break;
            default: break;
        }
    }

    /** Short name of setMargin. */
    public void y(int viewId, int anchor, int value) {
        setMargin(viewId, anchor, value);
    }

    /** Short name of connect(startID, startSide, endID, endSide, margin). */
    public void j(int startID, int startSide, int endID, int endSide, int margin) {
        connect(startID, startSide, endID, endSide, margin);
    }

    public void constrainWidth(int viewId, int width) {
        get(viewId).width = width;
    }

    /** Short name of constrainWidth. */
    public void m(int viewId, int width) {
        constrainWidth(viewId, width);
    }

    public void constrainHeight(int viewId, int height) {
        get(viewId).height = height;
    }

    /** Short name of constrainHeight. */
    public void l(int viewId, int height) {
        constrainHeight(viewId, height);
    }

    public void setHorizontalWeight(int viewId, float weight) {
        get(viewId).horizontalWeight = weight;
    }

    /** Short name of setHorizontalWeight. */
    public void z(int viewId, float weight) {
        setHorizontalWeight(viewId, weight);
    }

    public void setVerticalWeight(int viewId, float weight) {
        get(viewId).verticalWeight = weight;
    }

    /** Short name of setVerticalWeight. */
    public void A(int viewId, float weight) {
        setVerticalWeight(viewId, weight);
    }
}
