/*
 * Builds one horizontal tab row from a fixed-width icon, a text label and a fixed-width close
 * button, added in that order. Every constructor path ends in init. init creates each child
 * through ViewAnchor, whose callback styles the child before getView hands it back. The getters
 * expose the three children so an adapter can rebind text, icons and alpha without rebuilding the
 * row.
 */
package app.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import layout.ViewAnchor;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.style.TextViewUtils;
import ui.style.ThemeValues;
import ui.view.ViewUtils;
import util.DisplayUtils;
import util.ResourceUtils;

public class TabItemView extends LinearLayout {
    public ImageView iconView;
    public TextView textView;
    public ImageView closeView;

    public TabItemView(Context context) {
        this(context, null);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTextView() {
        return textView;
    }

    public ImageView getCloseView() {
        return closeView;
    }

    /**
     * Styles the view passed in rather than the closeView field, because init calls this from the
     * anchor callback before the field has been assigned.
     */
    public void setCloseIcon(ImageView closeView) {
        ViewUtils.styleIcon(closeView);
        closeView.setImageDrawable(IconLoader.getDrawableByResId(getContext(),
                DrawableRes.closeIcon, StringRes.closeIconLabel));
    }

    /**
     * Sets a single line with a 24dp horizontal fading edge, so long titles fade out instead of
     * wrapping. A caller can change this afterwards; the tab adapter replaces the fade with an end
     * ellipsis.
     */
    public void styleTextView(TextView textView) {
        TextViewUtils.setTextSizePx(textView, ThemeValues.getSpacing(getContext()));
        textView.setSingleLine();
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // fading edge for long text
        int fadingDistance = DisplayUtils.dpToPx(getContext(), 24);
        textView.setFadingEdgeLength(fadingDistance);
        textView.setHorizontalFadingEdgeEnabled(true);
    }

    /**
     * Declared final because the constructor calls it; an override in a subclass would run before
     * that subclass's fields are initialised.
     */
    public final void init() {
        setOrientation(HORIZONTAL);

        iconView = new ViewAnchor<>(new ImageView(getContext()), new LayoutParams(
                    ResourceUtils.getDimensionPx(getContext(), DimenRes.tabButtonWidth), LayoutParams.MATCH_PARENT))
                .setHorizontalPadding(ResourceUtils.getDimensionPx(getContext(), DimenRes.tabButtonPadding))
                .applyTo(new ViewAnchor.ViewAnchorCallback<ImageView>() {
                    @Override
                    public void apply(ImageView view) {
                        // Favicon is not important for accessibility
                        hideFromAccessibility(view);
                    }
                }).getView();
        // Width 0 with weight 1 makes the label take whatever width the two fixed-width buttons
        // leave.
        textView = new ViewAnchor<>(new TextView(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT)).setWeight(1).applyTo(new ViewAnchor.ViewAnchorCallback<TextView>() {
            @Override
            public void apply(TextView tv) {
                styleTextView(tv);
            }
        }).getView();
        closeView = new ViewAnchor<>(new ImageView(getContext()),
                new LayoutParams(ResourceUtils.getDimensionPx(getContext(), DimenRes.tabButtonWidth), LayoutParams.MATCH_PARENT))
                .setHorizontalPadding(ResourceUtils.getDimensionPx(getContext(), DimenRes.tabButtonPadding))
                .setContentDescriptionRes(StringRes.closeTab)
                .setBackgroundRes(DrawableRes.buttonBackground).applyTo(new ViewAnchor.ViewAnchorCallback<ImageView>() {
                    @Override
                    public void apply(ImageView view) {
                        setCloseIcon(view);
                    }
                }).getView();

        // The order of addView fixes the order from start to end: icon, label, close.
        addView(iconView);
        addView(textView);
        addView(closeView);
    }

    /**
     * Static so any icon view can be kept out of screen-reader focus, not only this row's favicon.
     */
    public static void hideFromAccessibility(ImageView iconView) {
        iconView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }
}
