/*
 * Keeps one horizontal strip of TextView tabs inside a scroll view. bindViewPager makes the tabs
 * and links them both ways: a tap sets the pager's page, and the pager's callback calls select.
 * select stores the index, marks the tab selected, scrolls it to the middle and redraws. onDraw
 * then paints the indicator under the tab at that index, and draws nothing when the index is out
 * of range.
 */
package tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

/**
 * A row of page titles over a ViewPager2: tapping a title shows its page, and the title of the
 * shown page is selected and underlined by the indicator.
 */
public class TabBar extends HorizontalScrollView {
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    /**
     * The styling fields remember the last setter value so that tabs made later by bindViewPager
     * get it too; a null textColor leaves the TextView default.
     */
    private ColorStateList textColor;
    private float textSizePx;
    private boolean allCaps = true;
    /**
     * Stays -1 until a pager is bound, which keeps onDraw from drawing an indicator.
     */
    private int selected = -1;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the bar's width when the tabs are narrower than it.
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(2 * density);
        tabPadding = Math.round(16 * density);
        textSizePx = 14 * getResources().getDisplayMetrics().scaledDensity;
        indicatorPaint.setColor(0xFF2196F3);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Makes sure onDraw runs for this view group, since the indicator is drawn there.
        setWillNotDraw(false);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(ColorStateList colors) {
        textColor = colors;
        for (int i = 0; i < strip.getChildCount(); i++) ((TextView) strip.getChildAt(i)).setTextColor(colors);
    }

    public void setTextSize(float sizePx) {
        textSizePx = sizePx;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        }
    }

    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
        for (int i = 0; i < strip.getChildCount(); i++) ((TextView) strip.getChildAt(i)).setAllCaps(allCaps);
    }

    /** One tab per title; the pager and the tabs follow each other from now on. */
    public void bindViewPager(final ViewPager2 pager, String[] titles) {
        // Rebinding replaces all old tabs. The titles set the tab count, which should match the
        // pager's page count so that taps and selection line up.
        strip.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            tab.setAllCaps(allCaps);
            if (textColor != null) tab.setTextColor(textColor);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            strip.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Selects the pager's current page at once, so the bar matches the page already shown
        // without waiting for a page change.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) strip.getChildAt(i).setSelected(i == position);
        View tab = position >= 0 && position < strip.getChildCount() ? strip.getChildAt(position) : null;
        // Centres the tab. With a 400 px bar and a 100 px tab at left 500, scrolling to 500 − 150
        // = 350 puts the tab at 150–250 on screen; the max keeps early tabs from asking for a
        // negative scroll.
        if (tab != null) smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected < 0 || selected >= strip.getChildCount()) return;
        View tab = strip.getChildAt(selected);
        int bottom = getHeight();
        // It is drawn in the strip's coordinates on the scrolled canvas, so the bar sits along the
        // bottom edge exactly under the selected tab.
        canvas.drawRect(tab.getLeft(), bottom - indicatorHeight, tab.getRight(), bottom, indicatorPaint);
    }
}
