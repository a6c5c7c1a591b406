/*
 * Gathers static helpers that act only on the view, window, list or context passed in; nothing is
 * stored between calls beyond the two id constants fixed when the class loads. Size and screen
 * helpers read the given context's display metrics, so their results follow its density, font
 * scale and orientation. Many methods only delegate to another helper here, so a change of
 * behaviour belongs in the method they call.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EdgeEffect;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import ui.widget.SwipeBackLayout;

/**
 * View helpers shared by the screens: unit conversion, screen metrics, focus and keyboard, error
 * feedback on inputs, tints, window styles and the swipe-back wrapper of fragment views.
 */
public class ViewUtils {
    /** Id of the SwipeBackLayout that wraps a fragment's view (see wrapFragmentView). */
    public static final int swipeBackLayoutId = View.generateViewId();
    /** The swipe gesture view of a wrapped fragment: the same SwipeBackLayout. */
    public static final int GESTURE_VIEW_ID = swipeBackLayoutId;

    /**
     * Scales dp by the display density and rounds to the nearest pixel; at density 2.75, 6 dp is
     * 16.5 px and becomes 17.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Divides by density and rounds, the inverse of dpToPx; rounding maps nearby pixel counts to
     * one dp value, so at density 2.75 both 16 px (5.82) and 17 px (6.18) give 6.
     */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Left unrounded; the sp unit scales by density times the user's font scale, so the same sp
     * gives more pixels when larger text is chosen.
     */
    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Every call takes the next id from View.generateViewId, so a caller must keep an id it needs
     * later rather than call again; the other id helpers below behave the same.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }

    public static int generateId() {
        return View.generateViewId();
    }

    /** A fresh id for an action bar item. */
    public static int actionId() {
        return View.generateViewId();
    }

    /** A fresh id for an action bar item shown as an icon. */
    public static int actionIcon() {
        return View.generateViewId();
    }

    /** A fresh id for an action bar item that takes the default icon. */
    public static int getDefaultIcon() {
        return View.generateViewId();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    /** The diagonal of the screen in inches. */
    public static double screenInches(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by physical dots per inch give inches per axis; 1080 px at 400 xdpi is
        // 2.7 in and 2340 px at 400 ydpi is 5.85 in, so the diagonal is the square root of 41.51,
        // about 6.44 in.
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    /** Status bar plus navigation bar. */
    public static int getBarsHeight(Context context) {
        return getStatusBarHeight(context) + systemDimension(context, "navigation_bar_height");
    }

    public static int systemDimension(Context context, String name) {
        // getIdentifier returns 0 when the android package has no dimen of that name, and the
        // check keeps getDimensionPixelSize from being called with that invalid id.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Perceived brightness below the middle. */
    public static boolean isDarkColor(int color) {
        // The weighted channel sum over 255 gives 0 to 1 with alpha ignored; pure red gives 0.299
        // and counts as dark, pure green 0.587 and counts as light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    public static boolean isLightColor(int color) {
        return !isDarkColor(color);
    }

    /** Height the text view takes when laid out at the given width. */
    public static int measureTextHeight(TextView textView, int width) {
        // AT_MOST lets the text wrap within width and UNSPECIFIED lets it take every line it
        // needs; the measure replaces the view's measured size until its next layout pass.
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPaddingRelative(left, top, right, bottom);
    }

    /** Same horizontal padding on both sides and same vertical padding above and below. */
    public static void setPaddingPair(View view, int horizontal, int vertical) {
        view.setPaddingRelative(horizontal, vertical, horizontal, vertical);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setItemBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setStartDrawable(TextView view, Drawable drawable) {
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
    }

    public static void setTextColor(TextView view, int color) {
        view.setTextColor(color);
    }

    public static void setTint(ImageView view, int color) {
        // SRC_IN keeps the image's alpha shape and paints every opaque pixel in color.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** Tints the image views among the views and the backgrounds of the others. */
    public static void tintViews(int color, View... views) {
        for (View view : views) {
            // A null entry fails both instanceof and the null check, so it is skipped; a view with
            // no background is left alone.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageTintList(ColorStateList.valueOf(color));
            } else if (view != null && view.getBackground() != null) {
                // mutate gives this view its own drawable state, so the tint does not spread to
                // other views sharing the same drawable.
                view.getBackground().mutate().setTint(color);
            }
        }
    }

    public static void tintAll(int color, View... views) {
        tintViews(color, views);
    }

    public static void tintImage(int color, ImageView... views) {
        for (ImageView view : views) {
            if (view != null) view.setImageTintList(ColorStateList.valueOf(color));
        }
    }

    /** Resizes the check mark of the button to size x size pixels. */
    public static void setButtonSize(CompoundButton button, final int size) {
        Drawable drawable = button.getButtonDrawable();
        // Wraps the check mark only when its size differs, so calling again with the same size
        // does not wrap it a second time.
        if (drawable != null
                && (drawable.getIntrinsicWidth() != size || drawable.getIntrinsicHeight() != size)) {
            // A single-layer LayerDrawable that reports size as its intrinsic width and height, so
            // the button lays out and scales the original drawable at that size.
            button.setButtonDrawable(new LayerDrawable(new Drawable[]{drawable}) {
                @Override
                public int getIntrinsicWidth() {
                    return size;
                }

                @Override
                public int getIntrinsicHeight() {
                    return size;
                }
            });
        }
        button.setMinimumWidth(size);
        button.setMinimumHeight(size);
        ViewGroup.LayoutParams lp = button.getLayoutParams();
        if (lp != null) {
            // MATCH_PARENT and WRAP_CONTENT are negative constants, so Math.max turns them into a
            // fixed size; a WRAP_CONTENT width with size 48 becomes 48.
            lp.width = Math.max(lp.width, size);
            lp.height = Math.max(lp.height, size);
            button.setLayoutParams(lp);
        }
    }

    public static void setCompoundButtonSize(CompoundButton button, int size) {
        setButtonSize(button, size);
    }

    public static void requestFocus(TextView view) {
        view.requestFocus();
        // Moves the cursor after the existing text; the instanceof check leaves plain text views
        // without a selection.
        if (view instanceof android.widget.EditText && view.getText() != null) {
            ((android.widget.EditText) view).setSelection(view.getText().length());
        }
        // The keyboard is asked for after the focus request, since showSoftInput acts on the view
        // that holds focus.
        showKeyboard(view);
    }

    public static void focus(TextView view) {
        requestFocus(view);
    }

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Marks an input as wrong: focus on it and shake it. */
    public static void highlightError(TextView view) {
        // Only focus and motion; no error text is set, so resetError clears only a message set
        // elsewhere with setError.
        view.requestFocus();
        shake(view);
    }

    /** Clears the error mark of an input. */
    public static void resetError(TextView view) {
        view.setError(null);
    }

    /** Short horizontal shake that draws the eye to a view. */
    public static void shake(View view) {
        // The offset is 6 dp in pixels; the keyframes swing right and left, halve, then end at 0
        // so the view comes to rest in place, and 400 ms over 8 steps is 50 ms per step.
        float d = dpToPx(view.getContext(), 6f);
        android.animation.ObjectAnimator animator = android.animation.ObjectAnimator.ofFloat(
                view, View.TRANSLATION_X, 0, d, -d, d, -d, d / 2, -d / 2, 0);
        animator.setDuration(400);
        animator.start();
    }

    /** Blurs (API 31+) or else dims what lies behind the window. */
    public static void setBlurBehind(Window window, boolean blur, boolean dim) {
        if (window == null) return;
        // Blur radius and FLAG_BLUR_BEHIND are used only from API 31 (S); older devices get just
        // the dim choice below.
        if (blur && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.setBlurBehindRadius(dpToPx(window.getContext(), 16f));
            window.setAttributes(lp);
        }
        // The dim flag is always set or cleared, while the blur flag is only ever added here, so a
        // later call with blur false keeps an earlier blur.
        if (dim) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public static void applyWindowStyle(Window window, boolean blur, boolean dim) {
        setBlurBehind(window, blur, dim);
    }

    /** Dark status bar icons when the bar is light. */
    @SuppressWarnings("deprecation")
    public static void setLightStatusBar(View decorView, boolean light) {
        // Changes only the light-status-bar bit so the other system UI flags stay as they were.
        int flags = decorView.getSystemUiVisibility();
        if (light) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        else flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(flags);
    }

    @SuppressWarnings("deprecation")
    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        // A colour with luminance 0.5 or above gets dark icons; white gives 1.0, so light is true.
        setLightStatusBar(activity.getWindow().getDecorView(), !isDarkColor(color));
    }

    @SuppressWarnings("deprecation")
    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Colour of the view's scroll bar thumbs. */
    public static void setIndicatorColor(View view, int color) {
        // The thumb drawable setters exist from API 29 (Q); below that the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            view.setVerticalScrollbarThumbDrawable(new android.graphics.drawable.ColorDrawable(color));
            view.setHorizontalScrollbarThumbDrawable(new android.graphics.drawable.ColorDrawable(color));
        }
    }

    public static void disableEdgeEffect(RecyclerView recyclerView) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /** Edge glow of the list in the given colour. */
    public static void setEdgeEffectColor(RecyclerView recyclerView, final int color) {
        recyclerView.setEdgeEffectFactory(new RecyclerView.EdgeEffectFactory() {
            @Override
            public EdgeEffect createEdgeEffect(RecyclerView view, int direction) {
                EdgeEffect effect = new EdgeEffect(view.getContext());
                effect.setColor(color);
                return effect;
            }
        });
    }

    /** Vertical list with a fixed size and no change animations flicker. */
    public static void setupList(RecyclerView recyclerView) {
        // An existing layout manager is kept; a vertical LinearLayoutManager is set only when
        // there is none.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        // Tells the list its own size does not depend on adapter changes, so item changes do not
        // make it measure itself again.
        recyclerView.setHasFixedSize(true);
    }

    /** The list scrolls over its padding and shows overscroll only when it can scroll. */
    public static void setupListEdges(RecyclerView recyclerView) {
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
    }

    /** After the items changed: lay the list out again and redraw its decorations. */
    public static void refreshLayout(RecyclerView recyclerView) {
        // Invalidating decorations marks their offsets for recomputation, and requestLayout
        // schedules the pass that uses them.
        recyclerView.invalidateItemDecorations();
        recyclerView.requestLayout();
    }

    public static void scrollToPosition(RecyclerView recyclerView, int position) {
        if (position >= 0) recyclerView.scrollToPosition(position);
    }

    /** Keeps the neighbour pages alive and hides the overscroll glow. */
    public static void setupPager(ViewPager2 viewPager) {
        viewPager.setOffscreenPageLimit(2);
        // The pager's first child is its inner RecyclerView, which draws the overscroll glow; the
        // count check guards a pager with no child.
        if (viewPager.getChildCount() > 0) {
            viewPager.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * With wrap, the fragment's view is put in a SwipeBackLayout (id swipeBackLayoutId) so a swipe
     * from the edge closes the fragment; else the view is returned as it is.
     */
    public static View wrapFragmentView(Fragment fragment, View view, boolean wrap) {
        if (!wrap) return view;
        SwipeBackLayout layout = new SwipeBackLayout(view.getContext());
        // Every wrapped view gets the same id, so with several wrapped fragments in one hierarchy
        // findViewById returns the first one it meets.
        layout.setId(swipeBackLayoutId);
        layout.attachToFragment(fragment, view);
        return layout;
    }

    public static View setupFragmentView(Fragment fragment, View view, boolean wrap) {
        return wrapFragmentView(fragment, view, wrap);
    }
}
