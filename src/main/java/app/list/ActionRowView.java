/*
 * Builds a list row in code as a RelativeLayout holding a title TextView, a subtitle TextView and
 * an ImageView. Each child is made by a ViewAnchor chain that sets its id, layout rules, margins
 * and padding and then hands the view to a styler callback. The children refer to one another
 * through the static ids, which is also how ActionItemBinder finds them.
 */
package app.list;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import layout.ViewAnchor;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class ActionRowView extends RelativeLayout {

    /**
     * Generated once when the class loads and shared by every row, so each instance uses the same
     * ids. RelativeLayout resolves rules that name these ids at measure time, so the title and
     * subtitle can refer to iconId before the icon is added.
     */
    public static final int titleId = ViewUtils.generateViewId();
    public static final int subtitleId = ViewUtils.generateViewId();
    public static final int iconId = ViewUtils.generateViewId();

    public ActionRowView(Context context) {
        this(context, null);
    }

    public ActionRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Final because the constructor calls it, so no subclass can override it and run before its
     * own fields are set.
     */
    public final void initViews() {
        Context context = getContext();
        int verticalPadding = ViewUtils.dpToPx(context, 20.0F);
        int horizontalPadding = ViewUtils.dpToPx(context, 16.0F);

        // container
        ViewUtils.setBackground(this, ResourceUtils.getDrawable(context, DrawableRes.itemBackground));
        // End padding is a fifth of the horizontal padding by integer division; if dpToPx returns
        // 32 px, the start padding is 32 px and the end padding is 6 px.
        ViewCompat.setPaddingRelative(this, horizontalPadding, verticalPadding, horizontalPadding / 5, verticalPadding);

        // title
        addView((TextView) new ViewAnchor<>(new TextView(context), new RelativeLayout.LayoutParams(-1, -2))
                .setId(titleId)
                .setAlignRule(1)
                .setRules(4, iconId)
                .applyTo(new TitleStyler(context)).getView());

        // subtitle
        addView((TextView) new ViewAnchor<>(new TextView(context), new RelativeLayout.LayoutParams(-1, -2))
                .setId(subtitleId)
                .setAlignRule(1)
                .setRules(4, iconId)
                .setRules(32, titleId)
                .setTopMarginDp(1, 0)
                .applyTo(new SubtitleStyler(context)).getView());

        // icon
        addView((ImageView) new ViewAnchor<>(new ImageView(context), new RelativeLayout.LayoutParams(-2, -2))
                .setId(iconId)
                .setAlignRule(8)
                .setRules(16, titleId)
                .setRules(128, subtitleId)
                .setStartMargin(ViewUtils.dpToPx(context, 12.0F))
                .setAllPaddingDp(1, 9)
                .setBackgroundRes(DrawableRes.iconBackground)
                .applyTo(new IconStyler(context)).getView());

    }

    /**
     * Inner classes passed to ViewAnchor.applyTo; each one keeps the context only to resolve
     * colors and dimensions inside apply.
     */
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
            // COMPLEX_UNIT_PX takes the value from ResourceUtils as pixels with no further
            // scaling.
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
            // Unlike the title, the subtitle wraps up to three lines before it is cut with an
            // ellipsis.
            subtitleLabel.setMaxLines(3);
            subtitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.subtitleTextSize));
            subtitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public class IconStyler implements ViewAnchor.ViewAnchorCallback<ImageView> {
        public final Context context;

        public IconStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(ImageView iconView) {
            iconView.setMaxHeight(ViewUtils.dpToPx(context, 48.0F));
            // SRC_IN keeps the drawable's alpha and replaces its colors with the tint, so any icon
            // shape comes out in one color.
            iconView.setColorFilter(ResourceUtils.getColor(context, ColorRes.iconTint), PorterDuff.Mode.SRC_IN);
        }
    }
}
