/*
 * Builds a horizontal bar of tab actions in code. In order, it holds an empty container for caller
 * content, three icon buttons, a counter frame that stacks a count text over an add icon, and a
 * fourth button. All buttons and the counter text share one debounced click relay and one
 * long-click relay, which forward to whatever listeners are set at the time, so the listeners can
 * be changed after construction. When content is placed in the container, its layout weight is
 * worked out from the bar width in dp, and the left and right buttons are shown only on wide bars.
 * updateCounter switches the counter between a plain tab count and a "current/total" display with
 * the add icon dimmed.
 */
package app.drag;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.files.ViewUtils;
import app.view.DebouncedClickListener;
import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.PluralRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;

import java.util.Locale;

public class TabCounterBar extends LinearLayout {
    
    /**
     * These ids are static and shared by all instances. findViewById on one bar still finds only
     * that bar's own children.
     */
    public static final int containerId = util.ViewUtils.generateViewId();
    public static final int leftButtonId = util.ViewUtils.generateViewId();
    public static final int rightButtonId = util.ViewUtils.generateViewId();
    public static final int thirdButtonId = util.ViewUtils.generateViewId();
    public static final int counterTextId = util.ViewUtils.generateViewId();
    public static final int fourthButtonId = util.ViewUtils.generateViewId();

    public FrameLayout tabContainer;
    public ImageView tabIcon;
    public TextView counterText;
    public FrameLayout counterFrame;
    /**
     * Null until set. The relays ignore events while their listener is null.
     */
    public View.OnClickListener itemClickListener = null;
    public View.OnLongClickListener itemLongClickListener = null;
    
    public TabCounterBar(Context context) {
        this(context, null);
    }
    
    public TabCounterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TabCounterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(View.OnLongClickListener listener) {
        itemLongClickListener = listener;
    }

    /**
     * Created once in initViews and shared by every clickable child. The view passed on is the
     * child that was tapped, so a listener can tell the children apart by the static ids.
     */
    public class TabClickRelay extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    }

    public class TabLongClickRelay implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // With no listener set, the long press is reported as not handled.
            return itemLongClickListener != null && itemLongClickListener.onLongClick(view);
        }
    }
    
    /**
     * A negative counter switches back to the plain count and makes the icon fully opaque.
     * Otherwise, counter 3 with size 10 shows "3/10" and fades the icon to 15%. Locale.ROOT keeps
     * the digits ASCII.
     */
    public void updateCounter(int counter, int size) {
        if (counter < 0) {
            tabIcon.setAlpha(1f);
            setTabSize(size);
            return;
        }
        counterText.setText(String.format(Locale.ROOT, "%d/%d", counter, size));
        tabIcon.setAlpha(0.15F);
    }
    
    public void setAccentColor(int color) {
        // tabIcon is passed directly because it has no id. The four buttons, the add icon and the
        // count text all get the same color.
        util.ViewUtils.tintViews(color, findViewById(leftButtonId), 
            findViewById(rightButtonId), findViewById(thirdButtonId), 
            findViewById(fourthButtonId), tabIcon);
        counterText.setTextColor(color);
    }

    public void setTabSize(int size) {
        // Counts above 99 show ":)". The content description still carries the real number through
        // the plural resource.
        String displayText = (size <= 99) ? String.valueOf(size) : ":)";
        counterText.setText(displayText);
        String contentDesc = getResources().getQuantityString(PluralRes.TAB_COUNT_DESC, size, size);
        counterText.setContentDescription(contentDesc);
    }
    
    public final void initViews() {
        setOrientation(HORIZONTAL);
        // Width 0 with weight 0 keeps the container collapsed until adjustTabWeight gives it a
        // weight.
        tabContainer = new ViewAnchor<>(new FrameLayout(getContext()), 
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
            .setId(containerId)
            .setWeight(0)
            .getView();
        addView(tabContainer);

        TabClickRelay clickRelay = new TabClickRelay();
        TabLongClickRelay longClickRelay = new TabLongClickRelay();
        
        addView(createButton(leftButtonId, DrawableRes.LEFT_ICON, StringRes.LEFT_DESC, StringRes.LEFT_TINT, clickRelay, longClickRelay));
        addView(createButton(rightButtonId, DrawableRes.RIGHT_ICON, StringRes.RIGHT_DESC, StringRes.RIGHT_TINT, clickRelay, longClickRelay));
        addView(createButton(thirdButtonId, DrawableRes.THIRD_ICON, StringRes.THIRD_DESC, StringRes.THIRD_TINT, clickRelay, longClickRelay));
        // Children are added in on-screen order, so the counter frame sits between the third and
        // fourth buttons.
        addView(createCounterFrame(clickRelay, longClickRelay));
        addView(createButton(fourthButtonId, DrawableRes.FOURTH_ICON, StringRes.FOURTH_DESC, StringRes.FOURTH_TINT, clickRelay, longClickRelay));

        postInvalidate();
    }
    
    public final View createCounterFrame(View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        // The frame takes one weight share, like each button. Its icon and text both fill it and
        // overlap, and the text is drawn on top because it is added last.
        counterFrame = new ViewAnchor<>(new FrameLayout(getContext()), 
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
            .setWeight(1f)
            .getView();
            
        // Only the text over this icon gets the click listeners. styleAddButton hides the icon
        // from accessibility services.
        tabIcon = new ViewAnchor<>(new ImageView(getContext()), 
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .setAllPadding(ResourceUtils.getDimensionPixels(getContext(), DimenRes.TAB_PADDING))
            .applyTo(view -> styleAddButton(view))
            .getView();
            
        counterText = new ViewAnchor<>(new TextView(getContext()), 
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .setId(counterTextId)
            .setBackgroundRes(DrawableRes.BUTTON_BG)
            .setPaddingBottomDp(1,1)
            .applyTo(view -> styleCounterText(clickListener, longClickListener, view))
            .getView();
            
        counterFrame.addView(tabIcon);
        counterFrame.addView(counterText);
        return counterFrame;
    }
    
    /**
     * Width 0 with weight 1 makes each button share equally, with the counter frame, whatever
     * space the tab container leaves.
     */
    public final ImageView createButton(int id, int drawableRes, int descRes, int tintRes, View.OnClickListener clickListener, View.OnLongClickListener longClickListener) {
        return new ViewAnchor<>(new ImageView(getContext()), 
            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
            .setId(id)
            .setWeight(1f)
            .setContentDescriptionRes(descRes)
            .setAllPadding(ResourceUtils.getDimensionPixels(getContext(), DimenRes.TAB_PADDING))
            .setBackgroundRes(DrawableRes.BUTTON_BG)
            .applyTo(view -> configureIcon(drawableRes, tintRes, clickListener, longClickListener, view))
            .getView();
    }
    
    public void styleCounterText(View.OnClickListener clickListener, View.OnLongClickListener longClickListener, TextView view) {
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(ColorUtils.resolveColor(getContext(), ColorIds.COUNTER_COLOR));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0F);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        // This is the initial text until setTabSize or updateCounter runs.
        view.setText("1");
    }
    
    public void styleAddButton(ImageView view) {
        view.setImageDrawable(IconLoader.getDrawableByResId(getContext(), DrawableRes.ADD_ICON, StringRes.ADD_TINT));
        view.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewUtils.applyDefaultTint(view);
    }
    
    public void configureIcon(int drawableRes, int tintRes, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, ImageView view) {
        view.setImageDrawable(IconLoader.getDrawableByResId(getContext(), drawableRes, tintRes));
        view.setOnClickListener(clickListener);
        view.setOnLongClickListener(longClickListener);
        ViewUtils.applyDefaultTint(view);
    }
    
    /**
     * Bounces the counter frame up by 30% of its height and back down within 280 ms. A height of
     * 48 peaks at -14.4 px.
     */
    public void animateFrame() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(counterFrame, "translationY", 
            0f, counterFrame.getHeight() * -0.3f, 0f).setDuration(280L);
        animator.setInterpolator(ThemeValues.createDefaultInterpolator());
        animator.start();
    }
    
    /**
     * Undoes setTabContent: it shows both side buttons again, sets the container weight back to 0
     * and removes its content. An empty container returns at once.
     */
    public void resetTabContainer() {
        if (tabContainer.getChildCount() == 0) return;
        findViewById(leftButtonId).setVisibility(View.VISIBLE);
        findViewById(rightButtonId).setVisibility(View.VISIBLE);
    	((LinearLayout.LayoutParams)tabContainer.getLayoutParams()).weight = 0;
        tabContainer.removeAllViews();
    }
    
    /**
     * Passing the view that is already shown does nothing. A different view replaces the old one,
     * so through this method the container holds one child at most.
     */
    public void setTabContent(View v) {
        if (v == null) return;
        boolean layoutChanged = false;
        if (tabContainer.getChildCount() == 0) {
            tabContainer.addView(v);
            layoutChanged = true;
        } else if (tabContainer.getChildAt(0) != v) {
            tabContainer.removeAllViews();
            tabContainer.addView(v);
            layoutChanged = true;
        }
        if (layoutChanged) {
            int width = getMeasuredWidth();
            // Before the first measure the width is 0. onSizeChanged then applies the weight once
            // the size is known.
            if (width > 0) {
                adjustTabWeight(width);
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        adjustTabWeight(w);
    }
    
    // Derives the number of icon slots from the width in dp; wide bars show the side buttons
    public final void adjustTabWeight(int width) {
        if (tabContainer.getChildCount() == 0) {
            return;
        }
        int widthDp = util.ViewUtils.pxToDp(getContext(), width);
        int iconWidth;
        // Bars narrower than 420 dp split into seven slots, bars up to 900 dp use 60 dp slots, and
        // wider bars use 72 dp slots. So 360 dp gives 7 slots, 600 dp gives 10 and 1000 dp gives
        // 13.
        if (widthDp < 420) {
            iconWidth = widthDp / 7;
        } else if (widthDp <= 900) {
            iconWidth = 60;
        } else {
            iconWidth =  72;
        }
        int iconCount = widthDp / iconWidth;
        // More than eight slots shows the left and right buttons. Otherwise both are GONE and take
        // no space.
        int iconsToHide = iconCount > 8 ? 1 : 0;
        // The container gets the slots left after the weight-1 children: the three always visible,
        // plus the two side buttons when they are shown. So 600 dp gives 10 - 3 - 2 = 5, and 360
        // dp gives 7 - 3 = 4.
        int availableIcons = iconCount - 3 - (iconsToHide * 2);
        findViewById(leftButtonId).setVisibility(iconsToHide > 0 ? View.VISIBLE : View.GONE);
        findViewById(rightButtonId).setVisibility(iconsToHide > 0 ? View.VISIBLE : View.GONE);
        ((LinearLayout.LayoutParams)tabContainer.getLayoutParams()).weight = availableIcons;
        // Posting the relayout makes it run after the current message, which includes a layout
        // pass when this is reached from onSizeChanged.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }    
}
