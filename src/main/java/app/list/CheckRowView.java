/*
 * Builds a checkable list row in code: a RelativeLayout with a title, a subtitle and a CheckBox.
 * Each child is made by a ViewAnchor chain that sets its id, layout rules and margins and then
 * hands the view to a styler. The text views position themselves against checkId, the subtitle
 * also against titleId, and the binder reaches all three through the static ids. The CheckBox only
 * displays state, since its styler turns off clicks and focus and leaves input to the row.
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

public class CheckRowView extends RelativeLayout {

    /**
     * Static and generated at class load, so every row shares them. RelativeLayout resolves rules
     * naming these ids at measure time, so the text views can refer to checkId before the CheckBox
     * is added.
     */
    public static final int titleId = ViewUtils.generateViewId();
    public static final int subtitleId = ViewUtils.generateViewId();
    public static final int checkId = ViewUtils.generateViewId();

    public CheckRowView(Context context) {
        this(context, null);
    }

    public CheckRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Final because the constructor calls it, so a subclass cannot replace it during construction.
     */
    public final void initViews() {
        Context context = getContext();
        int verticalPadding = ViewUtils.dpToPx(context, 20.0F);
        int horizontalPadding = ViewUtils.dpToPx(context, 16.0F);

        // container
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        ViewUtils.setBackground(this, ResourceUtils.getDrawable(context, DrawableRes.itemBackground));

        // title
        addView((TextView) new ViewAnchor<>(new TextView(context), new RelativeLayout.LayoutParams(-1, -2))
                .setId(titleId)
                .setAlignRule(8)
                .setRules(2, checkId)
                .applyTo(new TitleStyler(context)).getView());

        // subtitle
        addView((TextView) new ViewAnchor<>(new TextView(context), new RelativeLayout.LayoutParams(-1, -2))
                .setId(subtitleId)
                .setAlignRule(8)
                .setRules(2, checkId)
                .setRules(32, titleId)
                .setTopMarginDp(1, 0)
                .applyTo(new SubtitleStyler(context)).getView());

        // check
        addView((CheckBox) new ViewAnchor<>(new CheckBox(context),
                new RelativeLayout.LayoutParams(-2, ViewUtils.dpToPx(context, 20.0F)))
                .setId(checkId)
                .setAlignRule(1)
                .setAlignRule(144)
                .setEndMargin(ViewUtils.dpToPx(context, 18.0F))
                .applyTo(new CheckBoxStyler()).getView());
    }

    public class TitleStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public TitleStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView titleLabel) {
            titleLabel.setTextColor(ColorUtils.getColor(context, ColorIds.primaryText));
            titleLabel.setMaxLines(1);
            titleLabel.setLines(1);
            // The pixel unit means the dimension value is used as it is, without scaling.
            titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.titleTextSize));
            titleLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public class SubtitleStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public SubtitleStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView subtitleLabel) {
            subtitleLabel.setTextColor(ColorUtils.getColor(context, ColorIds.secondaryText));
            // The subtitle may wrap to three lines before the ellipsis.
            subtitleLabel.setMaxLines(3);
            subtitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.subtitleTextSize));
            subtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public class CheckBoxStyler implements ViewAnchor.ViewAnchorCallback<CheckBox> {

        @Override
        public void apply(CheckBox switchButton) {
            // Not clickable or focusable, so a tap reaches the row and its click listener instead
            // of toggling the box directly; the shown state changes only through binding.
            switchButton.setClickable(false);
            switchButton.setFocusable(false);
            switchButton.setButtonDrawable(DrawableRes.checkBoxButton);
        }
    }
}
