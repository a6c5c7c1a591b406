/*
 * Builds a fixed row layout in code: a RelativeLayout with 20 dp vertical and 16 dp horizontal
 * padding, the row background drawable, a one-line title, a subtitle of up to three lines and a 20
 * dp high checkbox. Both text views get layout rules tied to the checkbox id, and the subtitle one
 * tied to the title id as well, all set through ViewAnchor before each child is added. Styler
 * callbacks set color, size and ellipsizing; the adapters then find the children through the three
 * static ids.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class ChoiceRowView extends RelativeLayout {
    /**
     * Generated once when the class loads and shared by every ChoiceRowView, so ChoiceAdapter and
     * CheckableItemDelegate can find the same children in any row.
     */
    public static final int titleViewId = ViewUtils.generateId();
    public static final int subtitleViewId = ViewUtils.generateId();
    public static final int checkBoxId = ViewUtils.generateId();

    public ChoiceRowView(Context context) {
        this(context, null);
    }

    public ChoiceRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the children exist whether the view is built in code or
     * inflated with attributes.
     */
    public ChoiceRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        Context context = getContext();

        // Density-independent sizes converted to pixels, since setPadding takes pixels.
        final int paddingVertical = ViewUtils.dpToPx(context, 20f);
        final int paddingHorizontal = ViewUtils.dpToPx(context, 16f);

        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        ViewUtils.setBackground(this, ResourceUtils.getDrawable(context, DrawableRes.ROW_BACKGROUND));

        addView(
                new ViewAnchor<>(new TextView(context), new LayoutParams(-1, -2))
                        .setId(titleViewId)
                        .setAlignRule(1)
                        .setRules(4, checkBoxId)
                        .applyTo(new TitleStyler(context))
                        .getView()
        );

        addView(
                new ViewAnchor<>(new TextView(context), new LayoutParams(-1, -2))
                        .setId(subtitleViewId)
                        .setAlignRule(1)
                        .setRules(4, checkBoxId)
                        .setRules(32, titleViewId)
                        .setTopMarginDp(1, 0)
                        .applyTo(new SubtitleStyler(context))
                        .getView()
        );

        addView(
                new ViewAnchor<>(new CheckBox(context), new LayoutParams(-2, ViewUtils.dpToPx(context, 20f)))
                        .setId(checkBoxId)
                        .setAlignRule(8)
                        .setAlignRule(144)
                        .setStartMargin(ViewUtils.dpToPx(context, 12f))
                        .applyTo(new CheckBoxStyler())
                        .getView()
        );
    }

    public class TitleStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public TitleStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView textView) {
            textView.setTextColor(ColorUtils.getColor(context, ColorIds.TEXT_PRIMARY));
            // maxLines and lines both 1 fix the title at one line of height, with overflow cut by
            // the end ellipsis.
            textView.setMaxLines(1);
            textView.setLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.TEXT_SIZE_LARGE));
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public class SubtitleStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public SubtitleStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView textView) {
            textView.setTextColor(ColorUtils.getColor(context, ColorIds.TEXT_SECONDARY));
            textView.setMaxLines(3);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.TEXT_SIZE_SMALL));
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public class CheckBoxStyler implements ViewAnchor.ViewAnchorCallback<CheckBox> {
        @Override
        public void apply(CheckBox view) {
            // With click and focus turned off, taps and focus go to the row itself, whose listener
            // the adapters install; the box only shows the bound state.
            view.setClickable(false);
            view.setFocusable(false);
            view.setButtonDrawable(DrawableRes.CHECKBOX_BUTTON);
        }
    }
}
