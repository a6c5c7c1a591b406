/*
 * Draws dotCount circles centred in the view, using the filled paint for indexes up to
 * currentIndex, and for every dot while highlighted is set, and emptyPaint for the rest.
 * setCurrentIndex drives the view: a negative index also clears highlighted and puts normalColor
 * back on the paint. The radius is 6 dp, fixed in the constructor.
 */
package com.talvelor.gesture.view.pincode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.gesture.GestureSession;

/**
 * A row of dots, one per PIN digit; the first currentIndex + 1 dots are filled. The paint turns
 * to highlightColor while the PIN handler shows an error.
 */
public class PinNumberIndicatorView extends View {
    public int dotCount = 4;
    /** Index of the last filled dot; -1 when none is. */
    public int currentIndex = -1;
    public int normalColor = Color.parseColor("#FF3D7BF7");
    public int emptyColor = Color.parseColor("#FFB0B7C3");
    public int highlightColor = Color.parseColor("#FFE5484D");
    public boolean highlighted;
    public boolean inErrorState;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * dotPaint is the same object as paint, so a color set through either one applies to both.
     */
    public final Paint dotPaint = paint;
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public GestureSession resultCallback;
    public float dotRadius;

    public PinNumberIndicatorView(Context context) {
        this(context, null);
    }

    public PinNumberIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 6 dp to pixels; on a screen of density 3, dotRadius is 18 px.
        dotRadius = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(normalColor);
        emptyPaint.setColor(emptyColor);
    }

    public void setResultCallback(GestureSession callback) {
        this.resultCallback = callback;
    }

    public void setDotCount(int count) {
        this.dotCount = count;
        invalidate();
    }

    public void setCurrentIndex(int index) {
        this.currentIndex = index;
        if (index < 0 && highlighted) {
            highlighted = false;
            paint.setColor(normalColor);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float gap = dotRadius * 3;
        // Dot centres are gap apart, and total is the span from the left edge of the first dot to
        // the right edge of the last. With 4 dots of radius 6 and gap 18, this gives 4*12 +
        // 3*(18-12) = 66, which equals 3*18 + 12.
        float total = dotCount * dotRadius * 2 + (dotCount - 1) * (gap - dotRadius * 2);
        // The first centre is half the leftover width plus one radius, which centres the row
        // horizontally.
        float x = (getWidth() - total) / 2f + dotRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < dotCount; i++) {
            canvas.drawCircle(x + i * gap, y, dotRadius, i <= currentIndex || highlighted ? paint : emptyPaint);
        }
    }
}
