/*
 * Gathers view, window, dialog and text-styling helpers behind one lazily created shared instance.
 * Display size and density are cached in fields. A getter reads them from the first context's
 * DisplayMetrics when it finds them at zero, and later calls reuse them, so size changes are not
 * picked up unless loadMetrics runs again. The instance also holds the currently shown settings
 * dialog for dismissDialog. It keeps a comparator that orders AppInfo items pinned first, then by
 * label.
 */
package app.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.zennolix.fingerprint.protector.master.R;

import java.util.Comparator;

import model.AppInfo;
import dialog.BaseDialog;
import images.DrawableResizer;
import spans.CustomTypefaceSpan;

public class DisplayHelper {

    public static DisplayHelper instance;

    public static DisplayHelper getInstance() {

        synchronized (DisplayHelper.class) {
            synchronized (DisplayHelper.class) {
                if (instance == null) {
                    instance = new DisplayHelper();
                }
                return instance;
            }
        }
    }

    /**
     * Set by callers; dismissDialog dismisses it if it is showing and then clears it.
     */
    public BaseDialog settings;

    /**
     * Zero means not yet loaded; the getters and sizeDialog call loadMetrics when they see zero.
     */
    public int screenWidth;

    public int screenHeight;

    public float density;

    /**
     * Shared comparator for ordering app lists; see ItemNameComparator.
     */
    public Comparator<AppInfo> nameComparator =
            new ItemNameComparator(this);

    public DisplayHelper() {
        screenWidth = 0;
        screenHeight = 0;
        density = 0;
    }

    public void tintImage(ImageView imageView, int color) {
        try {
            Drawable drawable = imageView.getDrawable();
            // Mutating first gives this view its own drawable state, so the tint does not spread
            // to other views that share the same resource drawable. color is a resource id, and a
            // missing drawable or bad id is caught and only printed.
            drawable.mutate();
            DrawableCompat.setTint
                    (drawable, imageView.getContext().getColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setViewsVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                // Null entries are skipped; hidden views use GONE, so they also give up their
                // layout space.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setViewsAlpha(float alpha, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setAlpha(alpha);
            }
        }
    }

    public void setLinkText(TextView textView, String text, String link) {
        if (textView == null || TextUtils.isEmpty(text)) return;
        SpannableString spannable = new SpannableString(text);
        // Only the first occurrence of link in text becomes clickable, and the link string itself
        // is used as the URL: for "Read the terms" with link "terms", characters 9 to 14 get the
        // URL and accent color spans.
        if (!TextUtils.isEmpty(link) && text.contains(link)) {
            int start = text.indexOf(link, 0);
            spannable.setSpan(
                    new URLSpan(link),
                    start,
                    start + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(
                            textView.getContext().getColor(R.color.accent_color)),
                    start,
                    start + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the URLSpan would be drawn, but taps on it would not open
            // the link.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        textView.setText(spannable);
    }

    public void setNavigationBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        if (window == null) return;
        window.setNavigationBarColor(activity.getColor(color));
        // On API 26 and above the existing system UI flags are kept and the light navigation bar
        // flag is added, which requests dark navigation icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.getDecorView().setSystemUiVisibility(
                    activity.getWindow().getDecorView().getSystemUiVisibility() |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    public void setViewsLayoutDirection(boolean rtl, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setLayoutDirection(rtl ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
            }
        }
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public void makeSystemBarsTransparent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flags must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the
        // transparent bar colors below to take effect; the layout flags let content draw behind
        // both bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    public void sizeDialog(Context context, Dialog dialog, boolean h) {
        if (dialog == null) return;
        int MAX = (int) context.getResources().getDimension(R.dimen.dialog_max_size);
        int SCREEN = (int) context.getResources().getDimension(R.dimen.dialog_horizontal_padding);
        if (screenWidth == 0){
            loadMetrics(context);
        }
        // The width is the screen width minus padding on both sides, capped at dialog_max_size:
        // with a 1080 px screen, 48 px padding and a 900 px cap, 1080 - 96 = 984 exceeds the cap,
        // so 900 is used.
        int finalWidth = screenWidth - (2 * SCREEN) > MAX ? MAX : screenWidth - (2 * SCREEN);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = finalWidth;
            if (h) {
                if (screenHeight == 0){
                    loadMetrics(context);
                }
                // When h is set the height becomes 85 percent of the screen, e.g. 2000 px gives
                // 1700 px; otherwise the window keeps its own height.
                params.height = (int) (screenHeight * 0.85);
            }
            dialog.getWindow().setAttributes(params);
        }
    }

    public void connectStartEnd(ConstraintSet c, int parent, int... views) {
        for (int view : views) {
            // In ConstraintSet, 6 and 7 are START and END, so each view is tied to both horizontal
            // edges of parent and ends up centered between them.
            c.connect(view, 6, parent, 6);
            c.connect(view, 7, parent, 7);
        }
    }

    public void setEnabledWithAlpha(View v, boolean b) {
        v.setEnabled(b);
        // Disabled views are drawn at half opacity.
        v.setAlpha(b ? 1.0f : 0.5f);
    }

    public void rotateArrow(View view, boolean expand) {
        float from;
        float to;
        // Expanding turns the view from 0 to 180 degrees and collapsing turns it back, both about
        // its center over 150 ms; fillAfter keeps the final angle after the animation ends.
        if (expand){
            to = 180f;
            from = 0f;
        } else {
            to = 0f;
            from = 180f;
        }
        RotateAnimation animation = new RotateAnimation(from, to,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(150);
        animation.setInterpolator(new AccelerateInterpolator());
        view.startAnimation(animation);
    }

    public void loadMetrics(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        density = displayMetrics.density;
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the framework's status_bar_height dimension; returns 0 when the platform does
        // not define it.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int getScreenWidth(Context context) {
        if (screenWidth == 0){
            loadMetrics(context);
        }
        return screenWidth;
    }

    public int getScreenHeight(Context context) {
        if (screenHeight == 0){
            loadMetrics(context);
        }
        return screenHeight;
    }

    public int getNavigationBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // Unlike getStatusBarHeight, a missing dimension gives -1, so callers must check before
        // using the result as a height.
        return -1;
    }

    public CharSequence formatBoldText(Context context, String text, boolean useBoldFont, int color) {
        if (TextUtils.isEmpty(text)) return text;
        // Only the first <b>…</b> pair is styled, yet every tag is removed. tmpR is taken after
        // the opening tags are stripped, so it marks the end in the final text: "Tap <b>Save</b>
        // now" gives tmpL 4 and tmpR 8, which styles "Save" in "Tap Save now".
        if (text.contains("<b>") && text.contains("</b>")) {
            int tmpL = text.indexOf("<b>");
            text = text.replace("<b>", "");

            int tmpR = text.indexOf("</b>");

            text = text.replace("</b>", "");
            SpannableString spannableString = new SpannableString(text);
            if (tmpL != -1 && tmpR != -1) {
                if (useBoldFont) {
                    Typeface boldTypeface =
                            ResourcesCompat.getFont(context, R.font.lato_black);
                    spannableString.setSpan(
                            new CustomTypefaceSpan(
                                    boldTypeface),
                            tmpL,
                            tmpR,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // A color of -1 means no color span; any other value is read as a color resource
                // id.
                if (color != -1) {
                    spannableString.setSpan(
                            new ForegroundColorSpan(context.getColor(color)),
                            tmpL,
                            tmpR,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    );
                }
            }
            return spannableString;
        }
        return text;
    }

    public void dismissDialog() {
        try {
            if (settings != null && settings.isShowing()){
                settings.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, and any failure while
            // dismissing is only printed.
            settings = null;
        } catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void clearViews(ConstraintSet constraintSet, int... array) {
        for (int item : array) {
            constraintSet.e(item);
        }
    }

    public void setCheckboxIcon(TextView textView, boolean checked) {
        if (textView == null) return;
        // Uses the relative start slot, so the icon sits on the right in right-to-left layouts.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                checked ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked,
                0,
                0,
                0
        );
    }

    public void fadeViews(boolean visible, View... views) {
        // Only alpha changes: views faded to 0 keep their layout space and still receive touches.
        setViewsAlpha(visible ? 1 : 0, views);
    }

    public void setBoldText(TextView view, String text) {
        // Applies the lato_black font to the marked part, with no color span.
        view.setText(formatBoldText(view.getContext(), text,
                true, -1));
    }

    public class ItemNameComparator implements Comparator<AppInfo> {

        public ItemNameComparator(DisplayHelper helper) {
        }

        @Override
        public int compare(AppInfo lhs, AppInfo rhs) {
            try {
                // Pinned items map to "A" and others to "B", so pinned ones sort first; ties fall
                // through to the label.
                int compare = (lhs.pinned ? "A" : "B").compareTo(rhs.pinned ? "A" : "B");
                if (compare == 0) {
                    String classNameLhs = lhs.getLabel();
                    // Each label is replaced by DrawableResizer's sort key when needsSortKey says
                    // so, then the two are compared as plain strings, which is case-sensitive.
                    classNameLhs = DrawableResizer.needsSortKey(
                            lhs.getLabel()) ?
                            DrawableResizer.toSortKey(
                                    lhs.getLabel()) : classNameLhs;
                    String classNameRhs = rhs.getLabel();
                    classNameRhs = DrawableResizer.needsSortKey(
                            rhs.getLabel()) ?
                            DrawableResizer.toSortKey(
                                    rhs.getLabel()) : classNameRhs;
                    return classNameLhs.compareTo(classNameRhs);
                } else {
                    return compare;
                }
            } catch (Exception e) {
                // Any failure, such as a null label, makes the two items compare as equal.
                return 0;
            }
        }
    }

}
