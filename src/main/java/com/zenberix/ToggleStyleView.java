/*
 * Custom-drawn switch. It draws a pill-shaped track, a shadowed thumb whose position follows
 * progress from 0 to 1, and, while checked and not pressed, a fading circle centred on the view
 * that grows with progress. The colours of the track and thumb depend on checked, and the active
 * and inactive colours can be set in XML. setProgress stores the new position and triggers a
 * redraw.
 */
package com.zenberix;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import res.StyleableIds;

public class ToggleStyleView extends View {
    public final Paint shadowPaint = new Paint();
    public float progress;
    public boolean checked;
    public boolean pressed;
    public final Paint trackPaint;
    public final Paint overlayPaint;
    public final float density;
    public final int activeColor;
    public final int inactiveColor;
    public final int shadowColor;

    public ToggleStyleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray attr = context.obtainStyledAttributes(attrs, StyleableIds.ToggleStyleView, 0, 0);
        try {
            activeColor = attr.getColor(StyleableIds.ToggleStyleView_activeColor, -7876507);
            inactiveColor = attr.getColor(StyleableIds.ToggleStyleView_inactiveColor, -10771129);
        } finally {
            attr.recycle();
        }
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(-5197648);
        shadowPaint.setShadowLayer(5.0f, 3.0f, 3.0f, Integer.MIN_VALUE);
        // Layer type 1 is the software layer, which is used here so the shadow layer set on the
        // thumb paint is drawn.
        setLayerType(1, shadowPaint);
        trackPaint = new Paint();
        trackPaint.setColor(-7960954);
        overlayPaint = new Paint();
        overlayPaint.setColor(2005389413);
        shadowColor = -5197648;
        density = getResources().getDisplayMetrics().density;
    }

    @Override public final void onDraw(Canvas canvas) {
        float top = (float) getHeight();
        float right = (float) getWidth();
        boolean checked = this.checked;
        Paint shadow = this.shadowPaint;
        if (checked) {
            // While checked, the track and thumb use the styled colours; otherwise the defaults.
            this.trackPaint.setColor(inactiveColor);
            shadow.setColor(activeColor);
        } else {
            this.trackPaint.setColor(-7960954);
            shadow.setColor(shadowColor);
        }
        // All sizes scale with density. Take height 60, width 120 and density 2. The vertical
        // inset is (60 − 20) / 2 = 20. The track's end caps are circles of radius 10 at x = 40 and
        // x = 80, joined by a rectangle from y = 20 to y = 40.
        float startX = (top - density * 10f) / 2.0f;
        float endX = (right - density * 20f) / 2.0f;
        canvas.drawCircle(endX, top / 2.0f, density * 5f, this.trackPaint);
        float right_x = right - endX;
        canvas.drawCircle(right_x, top / 2.0f, density * 5f, this.trackPaint);
        canvas.drawRect(endX, startX, right_x, top - startX, this.trackPaint);
        // The thumb moves from the left cap to the right cap. In the 120-wide example cx = 40 + 40
        // × progress, and its radius is 20 / 1.2 ≈ 16.7.
        float cx = endX + (((right - (endX * 2.0f)) * this.progress));
        canvas.drawCircle(cx, top / 2.0f, (density * 10f) / 1.2f, shadow);
        // pressed^true is the same as !pressed. The overlay's alpha drops from the shadow colour's
        // alpha to 0 as progress goes from 0 to 1, while its radius grows to 2 × 10 dp.
        if (this.checked && ( this.pressed^true)) {
            int filter_sdk = this.shadowColor;
            this.overlayPaint.setColor((Math.round((1.0f - this.progress) * ((float) (filter_sdk >>> 24))) << 24) | (filter_sdk & 0x00ffffff));
            canvas.drawCircle(right / 2.0f, top / 2.0f, (density * 10f) * 2.0f * this.progress, this.overlayPaint);
        }
    }

    public void setProgress(float value) {
        this.progress = value;
        postInvalidate();
    }
}
