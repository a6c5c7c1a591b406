/*
 * Fields copy R.styleable entries. Each int[] lists a view's attributes for
 * obtainStyledAttributes, and each int is an index into the TypedArray that call returns.
 * partialCheckBoxDisabledColor and partialCheckBoxEnabledColor drop the underscore of their R
 * names but keep the same indices.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's styleable attribute resources under the names the code reads them by.
 * Other holders of the same kind extend this class, so every name resolves to one resource.
 */
public class StyleableAttrs {
    protected StyleableAttrs() {
    }

    /**
     * An index only fits its own array; reading partialCheckBoxEnabledColor from a TypedArray
     * obtained with SegmentBar gives whatever attribute sits at that position there.
     */
    public static final int[] partialCheckBox = R.styleable.partialCheckBox;
    public static final int partialCheckBoxDisabledColor = R.styleable.partialCheckBox_disabledColor;
    public static final int partialCheckBoxEnabledColor = R.styleable.partialCheckBox_enabledColor;
    public static final int[] SegmentBar = R.styleable.SegmentBar;
    /**
     * For a SegmentBar, obtainStyledAttributes(attrs, SegmentBar) followed by
     * getDimensionPixelSize(SegmentBar_itemTextSize, fallback) reads the itemTextSize set in XML
     * or the theme, or returns fallback when none is set; the TypedArray must be recycled
     * afterwards.
     */
    public static final int SegmentBar_itemBackground = R.styleable.SegmentBar_itemBackground;
    public static final int SegmentBar_itemDrawableHeight = R.styleable.SegmentBar_itemDrawableHeight;
    public static final int SegmentBar_itemDrawableTint = R.styleable.SegmentBar_itemDrawableTint;
    public static final int SegmentBar_itemDrawableWidth = R.styleable.SegmentBar_itemDrawableWidth;
    public static final int SegmentBar_itemHighlightColor = R.styleable.SegmentBar_itemHighlightColor;
    public static final int SegmentBar_itemMargin = R.styleable.SegmentBar_itemMargin;
    public static final int SegmentBar_itemPadding = R.styleable.SegmentBar_itemPadding;
    public static final int SegmentBar_itemTextColor = R.styleable.SegmentBar_itemTextColor;
    public static final int SegmentBar_itemTextSize = R.styleable.SegmentBar_itemTextSize;
    public static final int[] StickyHeaderLayout = R.styleable.StickyHeaderLayout;
    public static final int StickyHeaderLayout_alwaysScrollable = R.styleable.StickyHeaderLayout_alwaysScrollable;
    public static final int StickyHeaderLayout_headerLayout = R.styleable.StickyHeaderLayout_headerLayout;
    public static final int StickyHeaderLayout_stickyHeaderEnabled = R.styleable.StickyHeaderLayout_stickyHeaderEnabled;
    public static final int[] ToggleStyleView = R.styleable.ToggleStyleView;
    public static final int ToggleStyleView_activeColor = R.styleable.ToggleStyleView_activeColor;
    public static final int ToggleStyleView_inactiveColor = R.styleable.ToggleStyleView_inactiveColor;
}
