/*
 * Wraps one view and its layout params so layout can be set through chained calls that each return
 * this. The constructor fixes the params, attaches them to the view and records in flags which
 * params families they belong to; the margin, weight and RelativeLayout setters check those flags
 * before casting and throw UnsupportedOperationException on a mismatch. Padding setters write the
 * view's relative padding directly, and the Dp variants convert through dpToPx first.
 * RelativeLayout rules use two bit encodings: FLAG_BITS for rules against an anchor view and a
 * separate mask for alignment to the parent.
 */
package layout;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Objects;

@SuppressWarnings("unused")
public class ViewAnchor<T extends View> {

    /**
     * Nine single bits, 0x1 through 0x100, each mapped by addRuleFor to one anchor rule; setRules
     * walks them in this order.
     */
    public static final int[] FLAG_BITS = {1, 1 << 1, 1 << 2, 1 << 3, 1 << 4,
            1 << 5, 1 << 6, 1 << 7, 1 << 8};
    /*margin setting is allowed*/
    static final int HAS_MARGIN = 1;
    /*layout params is relative*/
    static final int HAS_RELATIVE = 1 << 1;
    /*layout params is linear*/
    static final int HAS_LINEAR = 1 << 2;
    public final T view;
    /**
     * The same object is installed on the view, so every setter mutates the params the view holds.
     */
    public final ViewGroup.LayoutParams layoutParams;
    /**
     * Set once in the constructor; for example RelativeLayout.LayoutParams also extends
     * MarginLayoutParams, giving HAS_RELATIVE | HAS_MARGIN = 0x3, and LinearLayout.LayoutParams
     * gives 0x5.
     */
    public int flags;

    public ViewAnchor(T view, ViewGroup.LayoutParams layoutParams) {
        // A null view fails here with NullPointerException before any state is set.
        Objects.requireNonNull(view, "Can not initial ViewAnchor<T> with a null view");
        this.view = view;
        // Null params default to wrap-content MarginLayoutParams, which carry only HAS_MARGIN.
        this.layoutParams = layoutParams == null ? new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ) : layoutParams;
        // The three checks are independent, so one params object can set several flags.
        if (this.layoutParams instanceof RelativeLayout.LayoutParams)
            this.flags |= HAS_RELATIVE;
        if (this.layoutParams instanceof ViewGroup.MarginLayoutParams)
            this.flags |= HAS_MARGIN;
        if (this.layoutParams instanceof LinearLayout.LayoutParams)
            this.flags |= HAS_LINEAR;
        view.setLayoutParams(this.layoutParams);
    }

    /**
     * A null callback is ignored; otherwise it runs at once on the wrapped view.
     */
    public ViewAnchor<T> applyTo(ViewAnchorCallback<T> callback) {
        if (callback == null)
            return this;
        callback.apply(this.view);
        return this;
    }

    public ViewAnchor<T> setGravity(int gravity) {

        // Only linear and frame params take gravity; other params are left unchanged without any
        // flag check or exception.
        if (this.layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) this.layoutParams).gravity = gravity;
        } else if (this.layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) this.layoutParams).gravity = gravity;
        }

        return this;
    }

    /**
     * Sets top and bottom together; each padding setter rereads the current values of the sides it
     * does not change.
     */
    public ViewAnchor<T> setVerticalPadding(int vertical) {
        view.setPaddingRelative(view.getPaddingStart(), vertical, view.getPaddingEnd(), vertical);
        return this;
    }

    public ViewAnchor<T> setPaddingTop(int top) {
        view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        return this;
    }

    public ViewAnchor<T> setPaddingStart(int start) {
        view.setPaddingRelative(start, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
        return this;
    }

    public ViewAnchor<T> setHorizontalPadding(int horizontal) {
        view.setPaddingRelative(horizontal, view.getPaddingTop(), horizontal, view.getPaddingBottom());
        return this;
    }

    public ViewAnchor<T> setPaddingEnd(int end) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), end, view.getPaddingBottom());
        return this;
    }

    public ViewAnchor<T> setPaddingBottom(int bottom) {
        view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
        return this;
    }

    /**
     * type is a TypedValue unit passed on to dpToPx; the same holds for every Dp variant below.
     */
    public ViewAnchor<T> setVerticalPaddingDp(int type, int dp) {
        return setVerticalPadding(dpToPx(type, dp));
    }

    public ViewAnchor<T> setPaddingTopDp(int type, int dp) {
        return setPaddingTop(dpToPx(type, dp));
    }

    public ViewAnchor<T> setPaddingStartDp(int type, int dp) {
        return setPaddingStart(dpToPx(type, dp));
    }

    public ViewAnchor<T> setHorizontalPaddingDp(int type, int dp) {
        return setHorizontalPadding(dpToPx(type, dp));
    }

    public ViewAnchor<T> setPaddingEndDp(int type, int dp) {
        return setPaddingEnd(dpToPx(type, dp));
    }

    public ViewAnchor<T> setPaddingBottomDp(int type, int dp) {
        return setPaddingBottom(dpToPx(type, dp));
    }

    /**
     * All four sides are converted first and then applied in one setPaddingRelative call.
     */
    public ViewAnchor<T> setPaddingDp(int type, int startDp, int topDp, int endDp, int bottomDp) {
        return setPaddingRaw(dpToPx(type, startDp),
                dpToPx(type, topDp),
                dpToPx(type, endDp),
                dpToPx(type, bottomDp));
    }

    public ViewAnchor<T> setPaddingRaw(int start, int top, int end, int bottom) {
        view.setPaddingRelative(
                start, top, end, bottom
        );
        return this;
    }

    public ViewAnchor<T> setAllPadding(int padding) {
        view.setPaddingRelative(padding, padding, padding, padding);
        return this;
    }

    public ViewAnchor<T> setAllPaddingDp(int type, int dp) {
        return setAllPadding(dpToPx(type, dp));
    }

    /**
     * Every required bit must be present: flags 0x1 checked against 0x2 gives 0x1 & 0x2 = 0 ≠ 0x2,
     * so it throws with the values in hex.
     */
    public final void checkFlags(int checkFlags) {
        if ((this.flags & checkFlags) != checkFlags)
            throw new UnsupportedOperationException("Current flags(" +
                    Integer.toHexString(this.flags) + ") don't match required flags(" +
                    Integer.toHexString(checkFlags) + ")");
    }

    public ViewAnchor<T> setMargin(int margin) {
        // Sets only top and bottom; start and end margins keep their values.
        return this.setTopMargin(margin).setBottomMargin(margin);
    }

    public ViewAnchor<T> setTopMargin(int top) {
        // The flag check guarantees the cast below succeeds; the other margin setters follow the
        // same pattern.
        checkFlags(HAS_MARGIN);
        ((ViewGroup.MarginLayoutParams) this.layoutParams).topMargin = top;
        return this;
    }

    public ViewAnchor<T> setTopMarginDp(int type, int dp) {
        return setTopMargin(dpToPx(type, dp));
    }

    public ViewAnchor<T> setStartMarginDp(int type, int dp) {
        return setStartMargin(dpToPx(type, dp));
    }

    public ViewAnchor<T> setStartMargin(int startMargin) {
        checkFlags(HAS_MARGIN);
        ((ViewGroup.MarginLayoutParams) this.layoutParams).setMarginStart(startMargin);
        return this;
    }

    public ViewAnchor<T> setHorizontalMargin(int horizontalMarg) {
        return setStartMargin(horizontalMarg).setEndMargin(horizontalMarg);
    }

    public ViewAnchor<T> setEndMargin(int endMargin) {
        checkFlags(HAS_MARGIN);
        ((ViewGroup.MarginLayoutParams) this.layoutParams).setMarginEnd(endMargin);
        return this;
    }

    public ViewAnchor<T> setEndMarginDp(int type, int dp) {
        return setEndMargin(dpToPx(type, dp));
    }

    public ViewAnchor<T> setBottomMargin(int bottomMargin) {
        checkFlags(HAS_MARGIN);
        ((ViewGroup.MarginLayoutParams) this.layoutParams).bottomMargin = bottomMargin;
        return this;
    }

    public ViewAnchor<T> setBottomMarginDp(int type, int dp) {
        return setBottomMargin(dpToPx(type, dp));
    }

    public ViewAnchor<T> setMarginsDp(int type, int startDp, int topDp, int endDp, int bottomDp) {
        // Applied top, bottom, start, end; without HAS_MARGIN the first call throws before
        // anything changes.
        return setTopMarginDp(type, topDp)
                .setBottomMarginDp(type, bottomDp)
                .setStartMarginDp(type, startDp)
                .setEndMarginDp(type, endDp);
    }

    public ViewAnchor<T> setId(int id) {
        this.view.setId(id);
        return this;
    }

    public T getView() {
        return this.view;
    }

    public final int dpToPx(int type, int dp) {
        // Zero or negative sizes such as MATCH_PARENT (-1), and type 0 (COMPLEX_UNIT_PX), pass
        // through unchanged. With COMPLEX_UNIT_DIP at density 1.5, 3 becomes 4.5 and truncates to
        // 4.
        return dp > 0 && type != 0 ? (int) TypedValue.applyDimension(type,
                dp, view.getContext()
                        .getResources().getDisplayMetrics()) : dp;
    }

    public ViewAnchor<T> setContentDescription(CharSequence contentDescription) {
        view.setContentDescription(contentDescription);
        return this;
    }

    public ViewAnchor<T> setContentDescriptionRes(int contentDescription) {
        // Resolved through the view's context, so an unknown resource id throws
        // Resources.NotFoundException.
        return setContentDescription(view.getContext().getString(contentDescription));
    }

    /** For a TextView: shows at least min and at most max lines. */
    public ViewAnchor<T> setSizeRange(int min, int max) {
        // Any other view type is left unchanged.
        if (view instanceof android.widget.TextView) {
            ((android.widget.TextView) view).setMinLines(min);
            ((android.widget.TextView) view).setMaxLines(max);
        }
        return this;
    }

    public ViewAnchor<T> setFocusable(boolean focusable) {
        view.setFocusable(focusable);
        return this;
    }

    public ViewAnchor<T> setBackgroundColor(int color) {
        this.view.setBackgroundColor(color);
        return this;
    }

    public ViewAnchor<T> setBackground(Drawable drawable) {
        this.view.setBackground(drawable);
        return this;
    }

    public ViewAnchor<T> setBackgroundRes(int drawable) {
        view.setBackgroundResource(drawable);
        return this;
    }

    public ViewAnchor<T> setWeight(float weight) {
        // Only LinearLayout params carry a weight; anything else throws from checkFlags.
        checkFlags((HAS_LINEAR));
        ((LinearLayout.LayoutParams) this.layoutParams).weight = weight;
        return this;
    }

    /**
     * Layout params at {@link android.widget.RelativeLayout}
     *
     * @param flags        rule bits to apply, one of {@link #FLAG_BITS} each
     * @param anchorViewId id of the anchor view the rules refer to
     * @return this
     */
    public ViewAnchor<T> setRules(int flags, int anchorViewId) {
        // Rules accumulate on the params; earlier rules are not cleared.
        checkFlags(HAS_RELATIVE);
        RelativeLayout.LayoutParams anchor = ((RelativeLayout.LayoutParams) this.layoutParams);
        // Each set bit that appears in FLAG_BITS adds one rule; flags 0x21 adds ALIGN_START and
        // BELOW, and bits above 0x100 are ignored.
        for (int bit : FLAG_BITS)
            if ((flags & bit) == bit)
                addRuleFor(anchor, bit, anchorViewId);
        return this;
    }

    /**
     * Set alignment flags for {@link android.widget.RelativeLayout}
     *
     * @param alignmentFlags alignment bits relative to the parent
     * @return This
     */
    public ViewAnchor<T> setAlignRule(int alignmentFlags) {
        // The flags argument is decoded by applyAlignRule, not by FLAG_BITS.
        checkFlags(HAS_RELATIVE);
        applyAlignRule(((RelativeLayout.LayoutParams) this.layoutParams), alignmentFlags);
        return this;
    }

    public ViewAnchor<T> setAlignWithParentCompat(boolean value) {
        // Same effect as setAlignWithParent.
        checkFlags(HAS_RELATIVE);
        ((RelativeLayout.LayoutParams) this.layoutParams).alignWithParent = value;
        return this;
    }

    public ViewAnchor<T> setAlignWithParent(boolean value) {
        checkFlags(HAS_RELATIVE);
        ((RelativeLayout.LayoutParams) this.layoutParams).alignWithParent = value;
        return this;
    }

    // Bits 0x1/0x8 select start/end, 0x10/0x80 top/bottom; both bits of a pair mean centered.
    public final void applyAlignRule(RelativeLayout.LayoutParams layoutParams, int alignmentFlags) {


        // All four bits (0x99) add just CENTER_IN_PARENT; otherwise each axis is decided
        // separately, so 0x19 adds CENTER_HORIZONTAL plus ALIGN_PARENT_TOP.
        if ((alignmentFlags & 0x99) == 0x99) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            // Horizontal rules
            if ((alignmentFlags & 0x9) == 0x9) {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if ((alignmentFlags & 0x1) == 0x1) {
                // The else-if chain adds at most one horizontal rule; a single bit picks its edge.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            } else if ((alignmentFlags & 0x8) == 0x8) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            }
            // Vertical rules
            if ((alignmentFlags & 0x90) == 0x90) {
                // The vertical pair is handled the same way, independently of the horizontal
                // result.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else if ((alignmentFlags & 0x10) == 0x10) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else if ((alignmentFlags & 0x80) == 0x80) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
        }
    }

    public final void addRuleFor(RelativeLayout.LayoutParams layoutParams, int rules, int anchor) {
        // rules must be exactly one bit; a combined value matches no case and adds nothing.
        switch (rules) {
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_START, anchor);
                break;
            case 1 << 1:
                layoutParams.addRule(RelativeLayout.END_OF, anchor);
                break;
            case 1 << 2:
                layoutParams.addRule(RelativeLayout.START_OF, anchor);
                break;
            case 1 << 3:
                layoutParams.addRule(RelativeLayout.ALIGN_END, anchor);
                break;
            case 1 << 4:
                layoutParams.addRule(RelativeLayout.ALIGN_TOP, anchor);
                break;
            case 1 << 5:
                layoutParams.addRule(RelativeLayout.BELOW, anchor);
                break;
            case 1 << 6:
                layoutParams.addRule(RelativeLayout.ABOVE, anchor);
                break;
            case 1 << 7:
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, anchor);
                break;
            case 1 << 8:
                layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, anchor);
                break;
        }
    }

    /**
     * Receives the wrapped view in applyTo.
     */
    public interface ViewAnchorCallback<V> {
        void apply(V view);
    }
}
