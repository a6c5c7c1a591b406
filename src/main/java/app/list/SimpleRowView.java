/*
 * Builds a two-text row in code as a vertical LinearLayout: 20 dp vertical and 16 dp horizontal
 * padding, the shared row background, a full-width single-line title and a subtitle of up to three
 * lines below it. Unlike ChoiceRowView it has no checkbox, and it is the view ActionItemDelegate
 * creates and binds. Children are created once in initViews and later found by the two static ids.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class SimpleRowView extends LinearLayout {

    /**
     * Generated once per class load and shared by all instances; they are separate from
     * ChoiceRowView's ids, so each binder must use the ids of the view it created.
     */
    public static final int titleViewId = ViewUtils.generateId();
    public static final int subtitleViewId = ViewUtils.generateId();

    public SimpleRowView(Context context) {
        this(context, null);
    }

    public SimpleRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    public final void initViews() {
        Context context = getContext();

        final int paddingVertical = ViewUtils.dpToPx(context, 20f);
        final int paddingHorizontal = ViewUtils.dpToPx(context, 16f);

        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        ViewUtils.setBackground(this, ResourceUtils.getDrawable(context, DrawableRes.ROW_BACKGROUND));
        // Vertical orientation stacks the subtitle under the title in add order; LinearLayout
        // defaults to horizontal, which would place them side by side.
        setOrientation(VERTICAL);

        addView(new ViewAnchor<>(new TextView(context), new FrameLayout.LayoutParams(-1, -2))
                .setId(titleViewId)
                .applyTo(new TitleStyler(context))
                .getView());

        // Wrap-content width (-2) lets the subtitle take only the width of its text, unlike the
        // match-parent title.
        addView(new ViewAnchor<>(new TextView(context), new FrameLayout.LayoutParams(-2, -2))
                .setId(subtitleViewId)
                .setTopMarginDp(1, 0)
                .applyTo(new SubtitleStyler(context))
                .getView());
    }

    public class TitleStyler implements ViewAnchor.ViewAnchorCallback<TextView> {
        public final Context context;

        public TitleStyler(Context context) {
            this.context = context;
        }

        @Override
        public void apply(TextView textView) {
            textView.setTextColor(ColorUtils.getColor(context, ColorIds.TEXT_PRIMARY));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimension(context, DimenRes.TEXT_SIZE_LARGE));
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
}
