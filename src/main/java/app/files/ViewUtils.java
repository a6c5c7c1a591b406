/*
 * Applies shared styling to single views: text and hint colors, over-scroll and edge-effect
 * behavior, icon tints, list dividers and a centered shrug placeholder. Every method except
 * createPlaceholderView returns without change when given null.
 */
package app.files;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import overscroll.StretchEdgeEffectFactory;
import res.ColorIds;
import res.ColorRes;
import res.StringRes;
import ui.decoration.TopDividerDecoration;
import ui.style.TextViewUtils;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;

/**
 * Simple helpers to set up Views.
 */
public class ViewUtils {

    public static void applyHintColor(EditText editView) {
        if (editView == null || editView.getContext() == null) {
            return;
        }
        TextViewUtils.setDefaultTextColor(editView);
        editView.setHintTextColor(ThemeValues.getSecondaryTextColor(editView.getContext()));
    }

    public static void disableOverScroll(View scrollView) {
        if (scrollView == null) {
            return;
        }
        // RecyclerViews keep over-scroll whenever their content scrolls, whatever the platform
        // version.
        if (scrollView instanceof RecyclerView) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        } else {
            // No overscroll before Android 12L, afterwards only when the content scrolls
            scrollView.setOverScrollMode(Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2
                    ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }

    public static void setShrugText(TextView textView) {
        if (textView == null) {
            return;
        }
        // The emoticon gets a spoken content description, so screen readers announce the string
        // resource rather than the individual symbols.
        textView.setText("¯\\_(ツ)_/¯");
        textView.setContentDescription(textView.getContext().getString(StringRes.shrugDescription));
    }

    public static void disableEdgeEffect(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Besides limiting over-scroll to content that scrolls, each call replaces the list's
        // edge-effect factory with a new StretchEdgeEffectFactory.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        RecyclerView.EdgeEffectFactory factory = new StretchEdgeEffectFactory();
        recyclerView.setEdgeEffectFactory(factory);
    }

    public static TextView createPlaceholderView(Context context) {
        TextView placeholderView = new TextView(context);
        placeholderView.setTextColor(ColorUtils.getColor(context, ColorIds.placeholderText));
        // The text size is set in pixels and taken from the theme's large padding value, not from
        // a text-size attribute.
        placeholderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingLarge(context));
        placeholderView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        placeholderView.setGravity(Gravity.CENTER);
        util.ViewUtils.setPaddingPair(placeholderView, 0, util.ViewUtils.dpToPx(context, 20.0F));
        // NO_ID leaves the view without an ID; setShrugText then fills in its text and
        // description.
        placeholderView.setId(View.NO_ID);
        setShrugText(placeholderView);
        return placeholderView;
    }

    public static void applyDefaultTint(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        setTint(imageView, ColorUtils.getColor(imageView.getContext(), ColorIds.iconTint));
    }

    public static void setTint(ImageView imageView, int color) {
        if (imageView == null) {
            return;
        }
        // SRC_IN keeps the drawable's alpha shape and paints every visible pixel in the given
        // color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public static void addDividerDecoration(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Each call adds a further decoration to the list, with the divider color resolved from
        // the list's own context.
        recyclerView.addItemDecoration(new TopDividerDecoration(
                ResourceUtils.getColor(recyclerView.getContext(), ColorRes.divider)
        ));
    }
}
