/*
 * Layout that can draw two effects behind its children. The first is a ripple: a filled circle
 * that grows and fades as fraction goes from 0 to 1. The second is a highlight: a stroked border
 * whose alpha is hlAlpha. Drawing of each effect is switched by the rippling and highlighted
 * flags. Callers move the effects through setFraction and setHlAlpha, which request a redraw.
 */
package com.zenberix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import res.ResourceUtils;

public class RippleStyleView extends LinearLayout {
    public final Paint strokePaint;
    public final Paint ripplePaint;
    public boolean rippling;
    public int hlAlpha;
    public float fraction;
    public final int rippleColor;
    public boolean highlighted;

    public RippleStyleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        strokePaint = new Paint();
        ripplePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        // The 20 px stroke is centred on the view's edges, so only the inner half of it is
        // visible.
        strokePaint.setStrokeWidth(20f);
        rippleColor = getResources().getColor(ResourceUtils.ripple_color);
        strokePaint.setColor(rippleColor);
    }

    @Override public final void dispatchDraw(Canvas canvas) {
        if (this.rippling) {
            // The ripple is centred at two thirds of the width and half the height, and its full
            // radius is the larger of those two values. For a 300 by 90 view this gives centre
            // (200, 45) and radius 200. At fraction 0.5 with a fully opaque ripple colour, the
            // circle has radius 100 and alpha round(0.5 × 255) = 128.
            float center_x = ((float) (getWidth() << 1)) / 3.0f;
            float center_y = ((float) getHeight()) / 2.0f;
            float radius = Math.max(center_x, center_y);
            float alpha_factor = 1.0f - this.fraction;
            int color_alpha = Math.round(alpha_factor * ((float) (this.rippleColor >>> 24)));
            Paint paint = this.ripplePaint;
            int initial_color = paint.getColor();
            paint.setColor(color_alpha << 24 | (this.rippleColor & 0x00ffffff));
            canvas.drawCircle(center_x, center_y, this.fraction * radius, paint);
            // Each paint's colour is put back after drawing, so every frame starts from the
            // original colour and alpha.
            paint.setColor(initial_color);
        }

        if (this.highlighted) {

            Paint stroke = this.strokePaint;
            int stroke_col = stroke.getColor();
            stroke.setColor((this.hlAlpha << 24) | (stroke_col & 0x00ffffff));
            canvas.drawRect(0f, 0f, (float) getWidth(), (float) getHeight(), this.strokePaint);
            this.strokePaint.setColor(stroke_col);
        }
        // The effects are drawn before the children, so child views appear on top of them.
        super.dispatchDraw(canvas);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        // postInvalidate schedules a redraw and may be called from a thread other than the UI
        // thread.
        postInvalidate();
    }

    public void setHlAlpha(int hlAlpha) {
        this.hlAlpha = hlAlpha;
        postInvalidate();
    }
}
