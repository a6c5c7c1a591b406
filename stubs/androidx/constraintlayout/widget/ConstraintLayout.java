// Stand-in for androidx.constraintlayout.widget.ConstraintLayout: places each child by its
// constraints (each side tied to a side of the parent or of a sibling, with margins and a bias
// between two ties), gives 0dp (match-constraint) sides the room between their ties, and shares a
// chain's room by weight. Each axis is solved on its own; dimension ratios, barriers, guidelines
// and chain styles other than spread are not handled.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstraintLayout extends ViewGroup {
    public ConstraintLayout(Context context) {
        this(context, null);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- solving one axis ----

    /** One child's two sides on one axis: ties, margins, size and result. */
    static final class Side {
        View view;
        int id;
        int startTarget = LayoutParams.UNSET, startTargetSide;   // side: 0 = target's start, 1 = target's end
        int endTarget = LayoutParams.UNSET, endTargetSide;
        int startMargin, endMargin;
        boolean matchConstraint;
        float bias;
        float weight;
        int size;
        int pos;
        boolean resolved;
    }

    private List<Side> sides(boolean horizontal) {
        List<Side> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Side s = new Side();
            s.view = child;
            s.id = child.getId();
            boolean gone = child.getVisibility() == GONE;
            if (horizontal) {
                // Left and right ties win over start and end here, and start always means left and
                // end right. The library lets start and end ties override left and right ones, and
                // mirrors them in right-to-left layouts.
                int[] start = firstTie(lp.leftToLeft, 0, lp.leftToRight, 1, lp.startToStart, 0, lp.startToEnd, 1);
                int[] end = firstTie(lp.rightToLeft, 0, lp.rightToRight, 1, lp.endToStart, 0, lp.endToEnd, 1);
                s.startTarget = start[0];
                s.startTargetSide = start[1];
                s.endTarget = end[0];
                s.endTargetSide = end[1];
                // Gone children get size 0 and no margins. The library keeps a gone child's
                // position and applies layout_goneMargin values to sides tied to it, and this stub
                // never parses those values.
                s.startMargin = gone ? 0 : Math.max(lp.leftMargin, lp.getMarginStart() > 0 ? lp.getMarginStart() : 0);
                s.endMargin = gone ? 0 : Math.max(lp.rightMargin, lp.getMarginEnd() > 0 ? lp.getMarginEnd() : 0);
                s.matchConstraint = lp.width == LayoutParams.MATCH_CONSTRAINT;
                s.bias = lp.horizontalBias;
                s.weight = lp.horizontalWeight;
                s.size = gone ? 0 : child.getMeasuredWidth();
            } else {
                // Only top and bottom ties are read. baselineToBaseline is parsed but never used,
                // so the baseline alignment the library performs does not happen here.
                int[] start = firstTie(lp.topToTop, 0, lp.topToBottom, 1, LayoutParams.UNSET, 0, LayoutParams.UNSET, 0);
                int[] end = firstTie(lp.bottomToTop, 0, lp.bottomToBottom, 1, LayoutParams.UNSET, 0, LayoutParams.UNSET, 0);
                s.startTarget = start[0];
                s.startTargetSide = start[1];
                s.endTarget = end[0];
                s.endTargetSide = end[1];
                s.startMargin = gone ? 0 : lp.topMargin;
                s.endMargin = gone ? 0 : lp.bottomMargin;
                s.matchConstraint = lp.height == LayoutParams.MATCH_CONSTRAINT;
                s.bias = lp.verticalBias;
                s.weight = lp.verticalWeight;
                s.size = gone ? 0 : child.getMeasuredHeight();
            }
            if (gone) s.matchConstraint = false;
            list.add(s);
        }
        return list;
    }

    private static int[] firstTie(int a, int aSide, int b, int bSide, int c, int cSide, int d, int dSide) {
        if (a != LayoutParams.UNSET) return new int[]{a, aSide};
        if (b != LayoutParams.UNSET) return new int[]{b, bSide};
        if (c != LayoutParams.UNSET) return new int[]{c, cSide};
        if (d != LayoutParams.UNSET) return new int[]{d, dSide};
        return new int[]{LayoutParams.UNSET, 0};
    }

    /**
     * Places every child on one axis between start and end (content edges of this layout).
     * With wrap set, ties to the parent's end are followed only when nothing else places a child.
     */
    private void solve(List<Side> list, int start, int end, boolean wrap) {
        Map<Integer, Side> byId = new HashMap<>();
        for (Side s : list) if (s.id != View.NO_ID) byId.put(s.id, s);
        boolean progress = true;
        // Each side waits until its targets are placed, and the passes repeat until no side moves.
        // The library instead solves all constraints together as one system.
        while (progress) {
            progress = false;
            for (Side s : list) {
                if (s.resolved) continue;
                // A chain: this side's end is tied to the next one's start and back.
                List<Side> chain = chainFrom(s, byId);
                if (chain != null) {
                    Side head = chain.get(0), tail = chain.get(chain.size() - 1);
                    Integer from = anchor(head.startTarget, head.startTargetSide, byId, start, end, wrap);
                    Integer to = anchor(tail.endTarget, tail.endTargetSide, byId, start, end, wrap);
                    if (head.startTarget != LayoutParams.UNSET && from == null) continue;
                    if (tail.endTarget != LayoutParams.UNSET && to == null) continue;
                    placeChain(chain, from == null ? start : from, to == null ? (wrap ? Integer.MAX_VALUE : end) : to);
                    progress = true;
                    continue;
                }
                Integer from = s.startTarget == LayoutParams.UNSET ? null : anchor(s.startTarget, s.startTargetSide, byId, start, end, false);
                Integer to = s.endTarget == LayoutParams.UNSET ? null : anchor(s.endTarget, s.endTargetSide, byId, start, end, false);
                if ((s.startTarget != LayoutParams.UNSET && from == null) || (s.endTarget != LayoutParams.UNSET && to == null)) continue;
                if (wrap && s.endTarget == LayoutParams.PARENT_ID) to = null;
                if (from != null && to != null) {
                    int room = to - s.endMargin - (from + s.startMargin);
                    if (s.matchConstraint) s.size = Math.max(0, room);
                    s.pos = from + s.startMargin + Math.round((room - s.size) * s.bias);
                } else if (from != null) {
                    s.pos = from + s.startMargin;
                } else if (to != null) {
                    s.pos = to - s.endMargin - s.size;
                } else {
                    s.pos = start + s.startMargin;
                }
                s.resolved = true;
                progress = true;
            }
        }
        // Ties that can't be met (cycles, unknown ids) leave the child at the start.
        for (Side s : list) {
            if (!s.resolved) {
                s.pos = start + s.startMargin;
                s.resolved = true;
            }
        }
    }

    private Integer anchor(int target, int targetSide, Map<Integer, Side> byId, int start, int end, boolean wrap) {
        if (target == LayoutParams.PARENT_ID) {
            if (targetSide == 0) return start;
            return wrap ? null : end;
        }
        Side t = byId.get(target);
        if (t == null || !t.resolved) return null;
        return targetSide == 0 ? t.pos : t.pos + t.size;
    }

    /** The chain that s heads, or null when s is not the head of a chain. */
    private List<Side> chainFrom(Side s, Map<Integer, Side> byId) {
        if (isChainedBack(s, byId)) return null;
        List<Side> chain = new ArrayList<>();
        chain.add(s);
        Side cur = s;
        while (cur.endTarget != LayoutParams.UNSET && cur.endTarget != LayoutParams.PARENT_ID && cur.endTargetSide == 0) {
            Side next = byId.get(cur.endTarget);
            if (next == null || next.startTarget != cur.id || next.startTargetSide != 1 || chain.contains(next)) break;
            chain.add(next);
            cur = next;
        }
        return chain.size() > 1 ? chain : null;
    }

    private boolean isChainedBack(Side s, Map<Integer, Side> byId) {
        if (s.startTarget == LayoutParams.UNSET || s.startTarget == LayoutParams.PARENT_ID || s.startTargetSide != 1) return false;
        Side prev = byId.get(s.startTarget);
        return prev != null && prev.endTarget == s.id && prev.endTargetSide == 0;
    }

    /** Spreads a chain between from and to: 0dp members share the room left by weight, else gaps. */
    private void placeChain(List<Side> chain, int from, int to) {
        int fixed = 0;
        float weights = 0;
        int flexible = 0;
        for (Side s : chain) {
            fixed += s.startMargin + s.endMargin + (s.matchConstraint ? 0 : s.size);
            if (s.matchConstraint) {
                flexible++;
                weights += s.weight > 0 ? s.weight : 1;
            }
        }
        if (to == Integer.MAX_VALUE) to = from + fixed;
        int room = Math.max(0, to - from - fixed);
        int pos = from;
        if (flexible > 0) {
            int left = room;
            float weightLeft = weights;
            for (Side s : chain) {
                if (s.matchConstraint) {
                    float w = s.weight > 0 ? s.weight : 1;
                    s.size = weightLeft <= 0 ? 0 : Math.round(left * (w / weightLeft));
                    left -= s.size;
                    weightLeft -= w;
                }
            }
            for (Side s : chain) {
                s.pos = pos + s.startMargin;
                pos = s.pos + s.size + s.endMargin;
                s.resolved = true;
            }
        } else {
            int gap = room / (chain.size() + 1);
            for (Side s : chain) {
                s.pos = pos + gap + s.startMargin;
                pos = s.pos + s.size + s.endMargin;
                s.resolved = true;
            }
        }
    }

    // ---- measure and layout ----

    private int[] mLefts = new int[0], mTops = new int[0];

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec), heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec), heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
        int availW = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : widthSize - padH;
        int availH = heightMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4 : heightSize - padV;
        int count = getChildCount();
        // First measures: 0dp sides take what they would wrap to for now.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(spec(lp.width, availW, lp.leftMargin + lp.rightMargin, widthMode),
                    spec(lp.height, availH, lp.topMargin + lp.bottomMargin, heightMode));
        }
        boolean wrapW = widthMode != MeasureSpec.EXACTLY;
        List<Side> horizontal = sides(true);
        solve(horizontal, getPaddingLeft(), getPaddingLeft() + availW, wrapW);
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : Math.min(wrapW && widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE,
                Math.max(getSuggestedMinimumWidth(), extent(horizontal) + getPaddingRight()));
        if (wrapW) {
            horizontal = sides(true);
            solve(horizontal, getPaddingLeft(), width - getPaddingRight(), false);
        }
        // Measure again with the widths found, then solve the vertical axis.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, horizontal.get(i).size), MeasureSpec.EXACTLY),
                    spec(lp.height, availH, lp.topMargin + lp.bottomMargin, heightMode));
        }
        boolean wrapH = heightMode != MeasureSpec.EXACTLY;
        List<Side> vertical = sides(false);
        solve(vertical, getPaddingTop(), getPaddingTop() + availH, wrapH);
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : Math.min(heightMode == MeasureSpec.AT_MOST ? heightSize : Integer.MAX_VALUE,
                Math.max(getSuggestedMinimumHeight(), extent(vertical) + getPaddingBottom()));
        if (wrapH) {
            vertical = sides(false);
            solve(vertical, getPaddingTop(), height - getPaddingBottom(), false);
        }
        mLefts = new int[count];
        mTops = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            mLefts[i] = horizontal.get(i).pos;
            mTops[i] = vertical.get(i).pos;
            if (child.getVisibility() == GONE) continue;
            int w = horizontal.get(i).size, h = vertical.get(i).size;
            if (child.getMeasuredWidth() != w || child.getMeasuredHeight() != h) {
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    private static int extent(List<Side> list) {
        int max = 0;
        for (Side s : list) {
            if (s.view.getVisibility() != GONE) max = Math.max(max, s.pos + s.size + s.endMargin);
        }
        return max;
    }

    private static int spec(int dimension, int available, int margins, int parentMode) {
        int room = Math.max(0, available - margins);
        if (dimension >= 0 && dimension != LayoutParams.MATCH_CONSTRAINT) {
            return MeasureSpec.makeMeasureSpec(dimension, MeasureSpec.EXACTLY);
        }
        if (dimension == LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(room, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(room, parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(), mTops[i] + child.getMeasuredHeight());
        }
    }

    /** A child's constraints. Ties hold the id of a sibling, PARENT_ID, or UNSET. */
    public static class LayoutParams extends MarginLayoutParams {
        public static final int MATCH_CONSTRAINT = 0;
        public static final int PARENT_ID = 0;
        public static final int UNSET = -1;
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;

        public int leftToLeft = UNSET;
        public int leftToRight = UNSET;
        public int rightToLeft = UNSET;
        public int rightToRight = UNSET;
        public int topToTop = UNSET;
        public int topToBottom = UNSET;
        public int bottomToTop = UNSET;
        public int bottomToBottom = UNSET;
        public int baselineToBaseline = UNSET;
        public int startToEnd = UNSET;
        public int startToStart = UNSET;
        public int endToStart = UNSET;
        public int endToEnd = UNSET;
        public float horizontalBias = 0.5f;
        public float verticalBias = 0.5f;
        public float horizontalWeight = UNSET;
        public float verticalWeight = UNSET;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof LayoutParams) {
                copyFrom((LayoutParams) source);
            } else if (source instanceof MarginLayoutParams) {
                MarginLayoutParams m = (MarginLayoutParams) source;
                setMargins(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
                setMarginStart(m.getMarginStart());
                setMarginEnd(m.getMarginEnd());
            }
        }

        /**
         * Attributes are read by name straight from the AttributeSet, not through the styled
         * TypedArray the library uses. So constraint values that come from a style or theme are
         * not seen.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs == null) return;
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if (name == null || !name.startsWith("layout_constraint")) continue;
                switch (name) {
                    case "layout_constraintLeft_toLeftOf": leftToLeft = tie(attrs, i); break;
                    case "layout_constraintLeft_toRightOf": leftToRight = tie(attrs, i); break;
                    case "layout_constraintRight_toLeftOf": rightToLeft = tie(attrs, i); break;
                    case "layout_constraintRight_toRightOf": rightToRight = tie(attrs, i); break;
                    case "layout_constraintTop_toTopOf": topToTop = tie(attrs, i); break;
                    case "layout_constraintTop_toBottomOf": topToBottom = tie(attrs, i); break;
                    case "layout_constraintBottom_toTopOf": bottomToTop = tie(attrs, i); break;
                    case "layout_constraintBottom_toBottomOf": bottomToBottom = tie(attrs, i); break;
                    case "layout_constraintBaseline_toBaselineOf": baselineToBaseline = tie(attrs, i); break;
                    case "layout_constraintStart_toEndOf": startToEnd = tie(attrs, i); break;
                    case "layout_constraintStart_toStartOf": startToStart = tie(attrs, i); break;
                    case "layout_constraintEnd_toStartOf": endToStart = tie(attrs, i); break;
                    case "layout_constraintEnd_toEndOf": endToEnd = tie(attrs, i); break;
                    case "layout_constraintHorizontal_bias": horizontalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintVertical_bias": verticalBias = attrs.getAttributeFloatValue(i, 0.5f); break;
                    case "layout_constraintHorizontal_weight": horizontalWeight = attrs.getAttributeFloatValue(i, UNSET); break;
                    case "layout_constraintVertical_weight": verticalWeight = attrs.getAttributeFloatValue(i, UNSET); break;
                    // Other constraint attributes are ignored here, though the library reads them:
                    // percent sizes, min and max sizes, gone margins, circle positions and
                    // constrained-size flags.
                    default: break;
                }
            }
        }

        /** A tie's target: a sibling's id, or PARENT_ID for "parent". */
        private static int tie(AttributeSet attrs, int index) {
            int id = attrs.getAttributeResourceValue(index, UNSET);
            if (id != UNSET && id != 0) return id;
            String value = attrs.getAttributeValue(index);
            if (value == null || "parent".equals(value)) return PARENT_ID;
            try {
                return Integer.parseInt(value.startsWith("@") ? value.substring(1) : value);
            } catch (NumberFormatException e) {
                return UNSET;
            }
        }

        void copyFrom(LayoutParams p) {
            leftToLeft = p.leftToLeft;
            leftToRight = p.leftToRight;
            rightToLeft = p.rightToLeft;
            rightToRight = p.rightToRight;
            topToTop = p.topToTop;
            topToBottom = p.topToBottom;
            bottomToTop = p.bottomToTop;
            bottomToBottom = p.bottomToBottom;
            baselineToBaseline = p.baselineToBaseline;
            startToEnd = p.startToEnd;
            startToStart = p.startToStart;
            endToStart = p.endToStart;
            endToEnd = p.endToEnd;
            horizontalBias = p.horizontalBias;
            verticalBias = p.verticalBias;
            horizontalWeight = p.horizontalWeight;
            verticalWeight = p.verticalWeight;
            leftMargin = p.leftMargin;
            topMargin = p.topMargin;
            rightMargin = p.rightMargin;
            bottomMargin = p.bottomMargin;
            setMarginStart(p.getMarginStart());
            setMarginEnd(p.getMarginEnd());
        }
    }
}
