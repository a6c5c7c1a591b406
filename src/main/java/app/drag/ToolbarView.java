/*
 * Builds a one-row toolbar in code. From left to right it holds a connection-state icon, a
 * single-line title that takes the remaining width, an action icon and a menu icon. All four
 * children share one debounced click relay and one long-click relay, which forward to listeners
 * set later, and the caller tells the children apart by the static ids. The menu icon also shows
 * status: updateState swaps it between loading, error and menu images, each with a matching
 * content description. The action icon can be shown or hidden instantly or with a short slide and
 * fade.
 */
package app.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import app.files.ViewUtils;
import app.view.DebouncedClickListener;
import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;

public class ToolbarView extends LinearLayout {
    
    /**
     * These ids are static and shared by all instances. findViewById on one toolbar still finds
     * only that toolbar's own children.
     */
    public static final int idSecureIcon = util.ViewUtils.generateViewId();
    public static final int idActionIcon = util.ViewUtils.generateViewId();
    public static final int idMenuIcon = util.ViewUtils.generateViewId();
    public static final int idTitle = util.ViewUtils.generateViewId();
    
    public ImageView actionIcon;
    public ImageView secureIcon;
    public ImageView menuIcon;
    public View.OnClickListener itemClickListener;
    public View.OnLongClickListener itemLongClickListener;
    public TextView title;
    
    /**
     * The last state passed to updateState. Both flags start false, which matches the menu icon
     * built in initViews.
     */
    public boolean loading;
    public boolean error;
    /**
     * Starts false, which matches the secure-off icon built in initViews, so
     * setSecureCnnection(false) on a new view changes nothing.
     */
    public boolean secureConnection;
    
    public ToolbarView(Context context) {
        this(context, null);
    }
    
    public ToolbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    public class ToolbarClickRelay extends DebouncedClickListener {
        /**
         * The view passed on is the child that was tapped. With no listener set, the click is
         * ignored.
         */
        @Override public void onDebouncedClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }
    
    public class ToolbarLongClickRelay implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            return itemLongClickListener != null && itemLongClickListener.onLongClick(v);
        }
    }

    public boolean isError() {
        return error;
    }
    
    public boolean isLoading() {
        return loading;
    }
    
    public void updateState(boolean isLoading, boolean isError) {
        // A call that repeats the current pair returns early and does not reload the drawable.
        if (isLoading == loading && isError == error) return;

        loading = isLoading;
        error = isError;
        
        // Loading takes precedence over error, so (true, true) shows the loading icon with the
        // default description.
        if (loading) {
            menuIcon.setImageDrawable(IconLoader.getDrawableByResId(getContext(), DrawableRes.ICON_LOADING, StringRes.LOADING_TINT));
            menuIcon.setContentDescription(getContext().getString(StringRes.DEFAULT_DESC));
        } else if (error) {
            menuIcon.setImageDrawable(IconLoader.getDrawableByResId(getContext(), DrawableRes.ICON_ERROR, StringRes.ERROR_TINT));
            menuIcon.setContentDescription(getContext().getString(StringRes.ERROR_DESC));
        } else {
            menuIcon.setImageDrawable(IconLoader.getDrawableByResId(getContext(), DrawableRes.ICON_MENU, StringRes.MENU_TINT));
            menuIcon.setContentDescription(getContext().getString(StringRes.DEFAULT_DESC));
        }
    }
    
    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }
    
    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * The first color tints the three icons and the second colors the title text.
     */
    public void applyColors(int themeColor, int onBarColor) {
        util.ViewUtils.tintViews(themeColor, findViewById(idActionIcon), findViewById(idMenuIcon), findViewById(idSecureIcon));
        title.setTextColor(onBarColor);
    }

    public void showActionIcon() {
        actionIcon.setVisibility(View.VISIBLE);
    }

    public void hideActionIcon() {
        actionIcon.setVisibility(View.GONE);
    }
    
    /**
     * In the animated path, hiding slides the icon right by its own width while it fades out, and
     * it becomes GONE only when the animation ends. Showing makes the icon VISIBLE first and then
     * slides and fades it back in. Both directions take 150 ms.
     */
    public void animateActionIcon(boolean hide, boolean animate) {
        if (animate) {
            ViewPropertyAnimatorCompat animator = hide 
                ? ViewCompat.animate(actionIcon)
                .translationX(actionIcon.getWidth())
                .alpha(0f)
                .setDuration(150L)
                .setInterpolator(ThemeValues.createDefaultInterpolator())
                .withEndAction(() -> hideActionIcon())
                :  ViewCompat.animate(actionIcon)
                .translationX(0f)
                .alpha(1f)
                .setDuration(150L)
                .setInterpolator(ThemeValues.createDefaultInterpolator())
                .withStartAction(() -> showActionIcon());
            animator.start();
        } else {
            // Cancels any running animation before setting alpha and offset, so a running
            // animation does not overwrite these values. The next animated show then starts from
            // alpha 1 and offset 0.
            ViewCompat.animate(actionIcon).cancel();
            actionIcon.setAlpha(1f);
            actionIcon.setTranslationX(0f);
            actionIcon.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
    
    public final void initViews() {
        setOrientation(HORIZONTAL);

        ToolbarClickRelay clickRelay = new ToolbarClickRelay();
        ToolbarLongClickRelay longClickRelay = new ToolbarLongClickRelay();

        secureIcon = createIcon(idSecureIcon, DrawableRes.ICON_SECURE_OFF, StringRes.SECURE_DESC, StringRes.SECURE_OFF, clickRelay, longClickRelay);
        actionIcon = createIcon(idActionIcon, DrawableRes.ICON_ACTION, StringRes.ACTION_DESC, StringRes.ACTION_TINT, clickRelay, longClickRelay);
        menuIcon = createIcon(idMenuIcon, DrawableRes.ICON_MENU, StringRes.DEFAULT_DESC, StringRes.MENU_TINT, clickRelay, longClickRelay);
        title = createTitle(clickRelay, longClickRelay);

        // Children are added in on-screen order.
        addView(secureIcon);
        addView(title);
        addView(actionIcon);
        addView(menuIcon);
    }
    
    public final TextView createTitle(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        // Width 0 with weight 1 gives the title all the space left over by the fixed-width icons.
        return new ViewAnchor<>(new TextView(getContext()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
            .setId(idTitle)
            .setWeight(1f)
            .setBackgroundRes(DrawableRes.TITLE_BACKGROUND)
            .applyTo(view -> styleTitleView(clickListener, longClickListener, view))
            .getView();
    }

    public final ImageView createIcon(int id, int drawableRes, int descRes, int tintRes, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        // Icons take a fixed width from a dimension resource rather than a layout weight.
        return new ViewAnchor<>(new ImageView(getContext()), new LinearLayout.LayoutParams(ResourceUtils.getDimensionPixels(getContext(), DimenRes.ICON_WIDTH), ViewGroup.LayoutParams.MATCH_PARENT))
            .setId(id)
            .setContentDescriptionRes(descRes)
            .setHorizontalPadding(ResourceUtils.getDimensionPixels(getContext(), DimenRes.ICON_PADDING))
            .setBackgroundRes(DrawableRes.ICON_BACKGROUND)
            .applyTo(view -> configureIcon(drawableRes, tintRes, clickListener, longClickListener, view))
            .getView();
    }
    
    public void styleTitleView(View.OnClickListener clickListener, View.OnLongClickListener longClickListener, TextView view) {
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(ColorUtils.resolveColor(getContext(), ColorIds.TITLE_COLOR));
        // The text size is set in pixels from the theme's extra-large padding value.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingXLarge(getContext()));
        // Combined with setSingleLine, the 24 dp horizontal fading edge softens where a long title
        // is cut off.
        view.setFadingEdgeLength(util.ViewUtils.dpToPx(getContext(), 24.0F));
        view.setHorizontalFadingEdgeEnabled(true);
        view.setText(StringRes.TITLE_TEXT);
        view.setSingleLine();
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
    }
    
    public void configureIcon(int drawableRes, int tintRes, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, ImageView view) {
        view.setImageDrawable(IconLoader.getDrawableByResId(getContext(), drawableRes, tintRes));
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        ViewUtils.applyDefaultTint(view);
    }

    public void setSecureCnnection(boolean isSecure) {
        // A repeated value returns early. Otherwise the drawable and its tint resource both switch
        // with the flag.
        if (secureConnection == isSecure) return;
        secureConnection = isSecure;
        secureIcon.setImageDrawable(IconLoader.getDrawableByResId(getContext(),
            isSecure ? DrawableRes.ICON_SECURE_ON : DrawableRes.ICON_SECURE_OFF,
            isSecure ? StringRes.SECURE_ON : StringRes.SECURE_OFF));
    }
}
