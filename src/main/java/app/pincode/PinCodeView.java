/*
 * Arranges its child views as a three-column keypad grid sized for four rows, giving every cell
 * the same size from a PinCodeStyle read from XML or style attributes. onMeasure picks a sizing
 * scheme by style.layoutMode and stores spacing, offset and content size in fields. onLayout then
 * reads those fields to center the grid and place child i at column i % 3, row i / 3, so measure
 * must run before layout. The public setters restyle or relabel the attached children, most of
 * them casting each child to TextView.
 */
package app.pincode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.styleable.StyleableAttrs;
import app.drawable.DrawableResizer;

public class PinCodeView extends ViewGroup {
    public PinCodeStyle style;
    /**
     * Gap between columns, written only by the ratio branch of onMeasure; layoutMode 3 places keys
     * with style.horizontalSpacingPx instead.
     */
    public int horizontalSpacing;
    /**
     * Left inset of the first column inside the content box, set in the ratio branch and widened
     * there by half of any rounding leftover.
     */
    public int horizontalOffset;
    /**
     * In the ratio branch this is the base unit every ratio multiplies; onLayout also uses it as
     * the row gap outside layoutMode 3.
     */
    public int verticalSpacing = 0;
    /**
     * When above zero, the ratio branch uses it as the base unit instead of deriving one from the
     * available space, and contentWidth grows to match.
     */
    public int forcedSize = 0;
    /**
     * Grid width and height (height including vertical padding) computed in onMeasure and used by
     * onLayout for centering.
     */
    public int contentWidth;
    public int contentHeight;
    /**
     * In onLayout, children at or after this index are shifted right by one cell width plus
     * spacing. The value -1 shifts no child.
     */
    public int spacingStartIndex = -1;
    /**
     * Index of the child whose left compound drawable onMeasure centers with left padding; -1
     * matches no child.
     */
    public int highlightIndex = -1;
    /**
     * Read from attribute index 20 with default 4 and only exposed through getPinCodeLimit.
     */
    public int pinCodeLimit = 4;
    public boolean layoutReady = false;
    public KeyFactory keyFactory;

    public PinCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A non-zero defStyleAttr is passed as a style resource, so the XML attrs are then not read;
     * zero reads the XML attributes directly.
     */
    public PinCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attr;
        if (defStyleAttr != 0) {
            attr = context.obtainStyledAttributes(defStyleAttr, StyleableAttrs.pinCodeViewAttrs);
        } else {
            attr = context.obtainStyledAttributes(attrs, StyleableAttrs.pinCodeViewAttrs);
        }

        // Must come before PinCodeStyle is built, because its constructor recycles the TypedArray.
        this.pinCodeLimit = attr.getInt(20, 4);
        this.style = new PinCodeStyle(attr, defStyleAttr);
        // DefaultKeyFactory may write default labels into this same style object, leaving
        // style.keyLabels non-empty.
        if (this.keyFactory == null) {
            this.keyFactory = new DefaultKeyFactory(this.getContext(), this.style);
        }
    }

    public int getPinCodeLimit() {
        return this.pinCodeLimit;
    }

    public void setForceVariable(int variable) {
        this.forcedSize = variable;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the pressed entry must precede
     * the empty set, which matches every state.
     */
    public static Drawable createStateDrawable(Drawable pressedDrawable, Drawable normalDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{16842919}, pressedDrawable);
        drawable.addState(new int[0], normalDrawable);
        return drawable;
    }

    /**
     * Treats the last child as the delete key and puts the icon at its left, scaled to 0.556 of
     * style.deleteIconSize, e.g. 90 gives 50 by 50.
     */
    public void setPinCodeDeleteIcon(int iconRes) {
        if (this.style != null) {
            // Any exception, such as a ClassCastException when the last child is not a TextView,
            // is swallowed and the key keeps its old icon.
            try {
                int count = this.getChildCount();
                if (count > 0 && this.getChildAt(count - 1) != null) {
                    TextView deleteButton = (TextView) this.getChildAt(count - 1);
                    Drawable drawable = h.a_2.b(this.getContext(), iconRes);
                    int iconSize = 0;
                    if (this.style.deleteIconSize > 0) {
                        iconSize = (int) (this.style.deleteIconSize * 0.556);
                    }

                    if (iconSize > 0) {
                        drawable = DrawableResizer.resize(drawable, iconSize, iconSize);
                    } else {
                        drawable = DrawableResizer.resize(drawable, 0, 0);
                    }

                    // setCompoundDrawables draws with the drawable's existing bounds, so the shown
                    // size is whatever bounds the resized drawable carries.
                    if (drawable != null) {
                        deleteButton.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Zero means no change; otherwise every child gets a background from its own lookup of
     * numberRes.
     */
    public void setPinNumberBackground(int numberRes) {
        if (numberRes != 0 && this.getChildCount() > 0) {
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                this.getChildAt(i).setBackground(h.a_2.b(this.getContext(), numberRes));
            }
        }
    }

    /**
     * Resolves the color once and applies it to every child, delete key included, so each child
     * must be a TextView.
     */
    public void setPinNumberTextColor(int colorRes) {
        if (colorRes != 0 && this.getChildCount() > 0) {
            int color = this.getContext().getResources().getColor(colorRes);
            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                ((TextView) this.getChildAt(i)).setTextColor(color);
            }
        }
    }

    /**
     * Unlike the other setters it skips non-TextView children; the one-argument setTextAppearance
     * needs API level 23.
     */
    public void setTextStyleId(int textStyleRes) {
        if (this.getChildCount() > 0) {
            for (int i = 0; i < this.getChildCount(); ++i) {
                View child = this.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTextAppearance(textStyleRes);
                }
            }
        }
    }

    /**
     * Writes forceNumber[k] as the label of child k, or of child k + 1 once k reaches
     * style.nullIndex; k and i advance together, so k equals i. With 12 children and nullIndex 9,
     * entries 0 to 8 land on children 0 to 8 and entry 9 on child 10, skipping the blank key.
     */
    public final void setNumbers(int[] forceNumber) {
        if (this.getChildCount() > 0) {
            int k = 0;
            for (int i = 0; i < this.getChildCount(); k++) {
                TextView textView = (TextView) this.getChildAt(i);
                int next = i;
                ++next;
                int position = i;
                // Keys from the blank one on hold the numbers one place later.
                if (this.style.nullIndex >= 0 && i >= this.style.nullIndex) {
                    position = next;
                }

                // Entries past the array's end and negative entries leave a key's existing text
                // unchanged.
                if (k < forceNumber.length) {
                    int number = forceNumber[k];
                    if (number >= 0) {
                        if (position > k) {
                            textView = (TextView) this.getChildAt(position);
                        }

                        textView.setText(String.valueOf(number));
                    }
                }
                i = next;
            }
        }
    }

    /**
     * normalStrokeColor is a color resource id applied as text color and skipped when 0. A
     * two-element colorsRes becomes a pressed/normal state list from [0] and [1]; any other
     * non-empty length uses only [0]; null or empty keeps current backgrounds.
     */
    public void setKeyStyle(int normalStrokeColor, int[] colorsRes) {
        if (this.getChildCount() > 0) {
            int normalStrokeInt = 0;
            if (normalStrokeColor != 0) {
                normalStrokeInt = this.getContext().getResources().getColor(normalStrokeColor);
            }

            int count = this.getChildCount();

            for (int i = 0; i < count; ++i) {
                TextView textView = (TextView) this.getChildAt(i);
                if (normalStrokeInt != 0) {
                    textView.setTextColor(normalStrokeInt);
                }

                if (colorsRes != null && colorsRes.length > 0) {
                    Drawable drawable;
                    if (colorsRes.length == 2) {
                        Drawable pressedDrawable = h.a_2.b(this.getContext(), colorsRes[0]);
                        Drawable normalDrawable = h.a_2.b(this.getContext(), colorsRes[1]);
                        // Built inside the loop, so each key gets its own StateListDrawable.
                        drawable = createStateDrawable(pressedDrawable, normalDrawable);
                    } else {
                        drawable = h.a_2.b(this.getContext(), colorsRes[0]);
                    }

                    textView.setBackground(drawable);
                }
            }
        }
    }

    /**
     * A disabled pad returns false without dispatching, so no child sees the touch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.isEnabled() && super.dispatchTouchEvent(ev);
    }

    /**
     * super.onMeasure records a default size first, so a null style still leaves a measured
     * dimension set.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.style == null) {
            return;
        }
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingStart() - this.getPaddingEnd();
        int widthVariable;
        int heightVariable;
        int autoHeight;
        // layoutMode 2 takes a square of the smaller side split into three columns, cell height
        // scaled by cellRatio, four rows without gaps: 900 by 1200 with cellRatio 1 gives
        // 300-pixel cells and height 1200. It writes no spacing or offset fields, so onLayout uses
        // whatever they already hold.
        if (this.style.layoutMode == 2) {
            int seatSize = Math.min(widthSize, heightSize);
            widthVariable = seatSize / 3;
            heightVariable = (int) ((float) widthVariable * this.style.cellRatio);
            autoHeight = heightVariable * 4;
            this.contentWidth = seatSize;
        } else if (this.style.layoutMode == 3) {
            widthVariable = this.style.deleteIconSize;
            this.contentWidth = this.style.horizontalSpacingPx * 2 + widthVariable * 3;
            heightVariable = widthVariable;
            autoHeight = widthVariable * 4 + this.style.verticalSpacingPx * 3;
        } else {
            int seatSize = Math.min(widthSize, heightSize);
            float offsetProportions = this.style.horizontalRatio;
            float heightProportions = this.style.heightRatio;
            float spacingProportions = this.style.spacingRatio;
            // The width splits into three cells, two gaps and two side offsets in ratio units; the
            // defaults 3.2, 2 and 2 sum to 17.6.
            float allWidthProportions = heightProportions * 3.0F + spacingProportions * 2.0F + offsetProportions * 2.0F;
            if (this.forcedSize > 0) {
                this.verticalSpacing = this.forcedSize;
                // With forcedSize 40 and default ratios the content is 704 wide, whatever space
                // was offered.
                this.contentWidth = (int) ((float) this.forcedSize * allWidthProportions);
            } else {
                // A 900-pixel seat gives a unit of 51 (900 / 17.6 truncated), so offset and
                // spacing are 102 and cells 163.
                this.verticalSpacing = (int) ((float) seatSize / allWidthProportions);
                this.contentWidth = seatSize;
            }
            this.horizontalOffset = (int) (offsetProportions * (float) this.verticalSpacing);
            this.horizontalSpacing = (int) (spacingProportions * (float) this.verticalSpacing);
            widthVariable = (int) (heightProportions * (float) this.verticalSpacing);
            heightVariable = widthVariable;
            int sumUsed = this.horizontalSpacing * 2 + (this.horizontalOffset * 2 + 3 * heightVariable);
            // Truncation leaves pixels unused: 900 - (204 + 204 + 489) = 3, and half of that, 1,
            // moves the grid right to keep it centered; a leftover of 1 or less is ignored.
            int l = this.contentWidth - sumUsed;
            if (l > 1) {
                this.horizontalOffset = l / 2 + this.horizontalOffset;
            }
            // Four rows plus three gaps of deleteIconRatio units: 3 * 51 + 4 * 163 = 805. onLayout
            // spaces rows by the full unit, so this height equals the placed rows' extent when
            // deleteIconRatio is 1.
            autoHeight = (int) (this.style.deleteIconRatio * 3.0F * (float) this.verticalSpacing + 4 * heightVariable);
        }

        // contentHeight keeps the vertical padding, which onLayout's centering relies on.
        int lastHeight = this.contentHeight = autoHeight + this.getPaddingBottom() + this.getPaddingTop();

        // Every visible child is forced to exactly one cell size; GONE children are not measured.
        for (int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                if (i == this.highlightIndex) {
                    TextView highlightBox = (TextView) child;
                    // Index 0 of getCompoundDrawables is the left drawable; with deleteIconSize
                    // set its bounds width is used, otherwise its minimum width.
                    Drawable drawable = highlightBox.getCompoundDrawables()[0];
                    if (drawable != null) {
                        int width = 0;
                        if (this.style.deleteIconSize > 0) {
                            width = drawable.getBounds().width();
                        } else {
                            width = drawable.getMinimumWidth();
                        }

                        // Centers the icon in the cell: a 163-pixel cell and 50-pixel icon give 81
                        // - 25 = 56.
                        int leftRightPadding = widthVariable / 2 - width / 2;
                        highlightBox.setPadding(leftRightPadding, 0, 0, 0);
                    }
                }

                child.measure(MeasureSpec.makeMeasureSpec(widthVariable, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightVariable, MeasureSpec.EXACTLY));
            }
        }

        int widthPDPD = MeasureSpec.getSize(widthMeasureSpec);
        int heightPDPD = MeasureSpec.getMode(heightMeasureSpec);
        // The computed height is used under AT_MOST and UNSPECIFIED. EXACTLY takes the spec's
        // size, and the width always does.
        if (heightPDPD == MeasureSpec.EXACTLY) {
            lastHeight = MeasureSpec.getSize(heightMeasureSpec);
        }

        this.setMeasuredDimension(widthPDPD, lastHeight);
    }

    /**
     * Places each visible child by its index, so a GONE child leaves its slot empty and later keys
     * do not move.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int cCount = this.getChildCount();
        int cLeft = 0;
        int cTop = 0;
        // Half the horizontal space left beside the grid; a grid wider than the space gives a
        // negative value and overhangs both sides.
        int lSize = (this.getMeasuredWidth() - this.getPaddingStart() - this.getPaddingEnd() - this.contentWidth) / 2;
        // Both heights include padding, and the top padding is added again when each child is
        // placed.
        int tSize = (this.getMeasuredHeight() - this.contentHeight) / 2;

        for (int i = 0; i < cCount; ++i) {
            View child = this.getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {
                int cc = i % 3;
                int rr = i / 3;
                int paddingStart = this.getPaddingStart();
                // layoutMode 3 uses the style's pixel gaps and no side offset; other modes use the
                // values onMeasure last stored.
                int spacing = this.style != null && this.style.layoutMode == 3 ? this.style.horizontalSpacingPx : this.horizontalSpacing;
                int offset = this.style != null && this.style.layoutMode == 3 ? 0 : this.horizontalOffset;
                // With a 163-pixel cell and 102 spacing, each shifted child moves right by 265
                // within its own row.
                if (this.spacingStartIndex >= 0 && i >= this.spacingStartIndex) {
                    paddingStart += child.getMeasuredWidth() + spacing;
                }

                // E.g. child 4 (column 1, row 1), no padding, lSize 0, offset 103: left = 163 +
                // 102 + 103 = 368.
                cLeft = paddingStart + lSize + cc * child.getMeasuredWidth() + cc * spacing + offset;
                int vs = this.style != null && this.style.layoutMode == 3 ? this.style.verticalSpacingPx : this.verticalSpacing;
                cTop = this.getPaddingTop() + tSize + rr * child.getMeasuredHeight() + rr * vs;
                child.layout(cLeft, cTop, cLeft + child.getMeasuredWidth(), cTop + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Holds the keypad's styling attributes read from one TypedArray, plus key labels parsed from
     * a comma-separated string; the constructor recycles the array even when reading throws.
     */
    public static class PinCodeStyle {
        public final int styleResId;
        public final Drawable normalDrawable;
        public final Drawable pressedDrawable;
        public final int normalColor;
        public final int pressedColor;
        public final int textColor;
        public final int deleteColor;
        public final float textSize;
        public final int shape;
        public final int rippleColor;
        /**
         * Any value other than 2 or 3 selects onMeasure's ratio branch, the default 1 included.
         */
        public int layoutMode = 1;
        /**
         * Positions in keyLabels of the "del" and "null" entries, or -1 when absent; set only
         * while parsing the attribute string.
         */
        public int deleteIndex = -1;
        public int nullIndex = -1;
        public int horizontalSpacingPx;
        public int verticalSpacingPx;
        public int deleteIconSize;
        public float cellRatio;
        public float horizontalRatio;
        public float heightRatio;
        public float spacingRatio;
        public float deleteIconRatio;
        public int[] numberKeys;
        public String[] keyLabels;

        /**
         * styleResId records the value the view passed as defStyleAttr; each getter supplies its
         * default when the attribute is unset.
         */
        public PinCodeStyle(TypedArray ta, int styleResId) {
            try {
                this.styleResId = styleResId;
                this.normalColor = ta.getColor(7, 0);
                this.pressedColor = ta.getColor(9, 0);
                this.textColor = ta.getColor(8, 0);
                this.deleteColor = ta.getColor(10, 0);
                this.textSize = ta.getDimension(6, 0.0F);
                this.normalDrawable = ta.getDrawable(1);
                this.pressedDrawable = ta.getDrawable(3);
                this.rippleColor = ta.getColor(0, 0);
                this.layoutMode = ta.getInt(5, 1);
                this.shape = ta.getInt(2, 1);
                this.horizontalSpacingPx = (int) ta.getDimension(17, 0.0F);
                this.verticalSpacingPx = (int) ta.getDimension(18, 0.0F);
                this.deleteIconSize = (int) ta.getDimension(21, 0.0F);
                this.cellRatio = ta.getFloat(4, 1.0F);
                this.horizontalRatio = ta.getFloat(19, 2.0F);
                this.heightRatio = ta.getFloat(16, 3.2F);
                this.spacingRatio = ta.getFloat(11, 2.0F);
                this.deleteIconRatio = ta.getFloat(15, 1.0F);
                // Entries are split on commas without trimming, so " 1" has two characters and
                // does not count as a digit key.
                String keyChars = ta.getString(14);
                if (!TextUtils.isEmpty(keyChars)) {
                    String[] chars = keyChars.split(",");
                    // Sized for every entry but two, which fits a list holding one "null" and one
                    // "del" entry with digits elsewhere.
                    this.numberKeys = new int[chars.length - 2];
                    int k = 0;

                    for (int i = 0; i < chars.length; ++i) {
                        String keyChar = chars[i];
                        // Single-character entries fill numberKeys in order; a non-digit one, or
                        // one past the array's end, throws inside the try and is printed and
                        // skipped, so unfilled slots stay 0.
                        if (keyChar.length() == 1) {
                            try {
                                this.numberKeys[k] = Integer.parseInt(keyChar);
                                k++;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("null".equals(keyChar)) {
                            // A repeated "null" or "del" keeps the last position.
                            this.nullIndex = i;
                        } else if ("del".equals(keyChar)) {
                            this.deleteIndex = i;
                        }
                    }

                    this.keyLabels = chars;
                }
            } finally {
                ta.recycle();
            }
        }
    }

    public interface KeyFactory {
    }

    public static final class DefaultKeyFactory implements KeyFactory {
        public final Context context;
        public final PinCodeStyle config;

        /**
         * Writes the default twelve-key layout into the shared style when no labels were parsed.
         * This default sets neither nullIndex nor deleteIndex, so they stay -1 and setNumbers
         * shifts nothing.
         */
        public DefaultKeyFactory(Context context, PinCodeStyle config) {
            this.context = context;
            this.config = config;
            String[] layout = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "null", "0", "del"};
            if (config.keyLabels == null || config.keyLabels.length <= 0) {
                config.keyLabels = layout;
            }
        }

        /**
         * A non-zero fillColor gives a gradient from strokeColor to fillColor, top to bottom by
         * GradientDrawable's default orientation; zero gives solid strokeColor.
         */
        public final GradientDrawable createKeyDrawable(int strokeColor, int fillColor) {
            GradientDrawable key = new GradientDrawable();
            if (fillColor != 0) {
                key.setColors(new int[]{strokeColor, fillColor});
            } else {
                key.setColor(strokeColor);
            }

            // Shape 1 maps to GradientDrawable.OVAL (1); any other value maps to RECTANGLE (0).
            if (this.config.shape == 1) {
                key.setShape(1);
            } else {
                key.setShape(0);
            }

            return key;
        }
    }
}
