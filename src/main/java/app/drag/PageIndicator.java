/*
 * Draws a centered horizontal row of equal dots, one per item, and fills the dot at the current
 * index with the active color and the rest with the inactive color. Colors, sizes and the layout
 * direction are read once, in the constructor. The setters store the new value and schedule a
 * redraw. In right-to-left layouts the lit dot is mirrored, so index 0 is at the right end.
 * Nothing is drawn when there are fewer than two items.
 */
package app.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import res.ColorIds;
import res.ColorRes;
import util.ColorUtils;
import util.LocaleUtils;
import util.ResourceUtils;

public class PageIndicator extends View {

    public int activeColor;
    public int inactiveColor;
    public Paint dotPaint;
    public int dotRadius;
    public int dotSpacing;
    public boolean rtl = false;
    public int indicatorItemCount = 0;
    public int currentIndex = 0;
    
    public PageIndicator(Context context) {
        this(context, null);
    }
    
    public PageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
    
    /**
     * Called from the constructor. The rtl flag, both colors and both sizes keep the values read
     * here unless this method runs again.
     */
    public final void initPaint() {
        rtl = LocaleUtils.isRtl(getContext());
        activeColor = ColorUtils.resolveColor(getContext(), ColorIds.ACTIVE_DOT);
        inactiveColor = ResourceUtils.getColor(getContext(), ColorRes.INACTIVE_DOT);
        dotSpacing = dpToPx(4f);
        dotRadius = dpToPx(2.0f);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorItemCount <= 1) {
            return;
        }
        // This is the vertical center of the padded content area. For example, height 40 with top
        // padding 4 and bottom padding 0 gives y = 22.
        float y = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
        // Center the row of dots horizontally
        float startX = (getMeasuredWidth() + getPaddingLeft() - getPaddingRight() - indicatorItemCount * dotRadius * 2 - Math.max(0, indicatorItemCount - 1) * dotSpacing) / 2f;
        // startX first marks the left edge of the row, and adding the radius moves it to the first
        // dot's center. At density 1, width 100 with no padding and 3 dots of radius 2 and spacing
        // 4 gives a row 20 wide, a left edge at 40 and centers at 42, 50 and 58.
        startX += dotRadius;
        // In RTL the index is mirrored. With 5 items and currentIndex 1, dot 3 counted from the
        // left is lit.
        int activeDotIndex = rtl ? (indicatorItemCount - 1) - currentIndex : currentIndex;
        
        for (int i = 0; i < indicatorItemCount; i++) {
            dotPaint.setColor(i == activeDotIndex ? activeColor : inactiveColor);
            canvas.drawCircle(startX, y, dotRadius, dotPaint);
            // Steps one diameter plus one gap to the next center.
            startX += (float) (dotSpacing + dotRadius * 2);
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Under wrap_content (AT_MOST) the width becomes the padded row width, the same sum that
        // onDraw centers. EXACTLY and UNSPECIFIED keep the spec size.
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int w = wSize;
        if (wMode == MeasureSpec.AT_MOST) {
            w = getPaddingLeft() + dotRadius * 2 * indicatorItemCount + Math.max(0, indicatorItemCount - 1) * dotSpacing + getPaddingRight();
        }
        
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        int h = hSize;
        if (hMode == MeasureSpec.AT_MOST) {
            // For AT_MOST the height is one dot diameter plus the vertical padding.
            h = getPaddingTop() + dotRadius * 2 + getPaddingBottom();
        }
        setMeasuredDimension(w, h);
    }
    
    
    public void setCurrentIndex(int index) {
        if (currentIndex == index) return;
        currentIndex = index;
        // postInvalidate queues the redraw on the view's message queue, so the setters may be
        // called from a non-UI thread.
        postInvalidate();
    }
    
    public void setIndicatorItemCount(int count) {
        if (indicatorItemCount == count) return;
        indicatorItemCount = count;
        // The width follows the count, so the view is measured again.
        requestLayout();
        postInvalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getIndicatorItemCount() {
        return indicatorItemCount;
    }
    
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 2 dp at density 2.625
     * gives 5.25 + 0.5 = 5.75, which becomes 5 px.
     */
    public int dpToPx(float dp) {
        return (int)(dp * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }
}
