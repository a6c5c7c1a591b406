/*
 * Draws a five-pointed star into a path rebuilt on every draw, outlined always and filled when
 * checked. Clicks flip the state through toggle and setChecked. A change to checked while attached
 * starts the two animators, whose current values onDraw reads for the star's size and fill alpha,
 * while their invalidate listeners keep it redrawing.
 */
package sylera.appcompat.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import app.ui2.StarFadeEndListener;
import app.ui2.StarInvalidateListener;
import app.ui2.StarScaleEndListener;

/**
 * One star of the rating dialog: an outlined star that fills when checked. Checking it pops the
 * star (scale animator j) and fades the fill in (fade animator h); each animator clears its field
 * when it ends.
 */
public class StarCheckView extends View implements Checkable {
    public static final int FILL_COLOR = 0xFFFFC107;
    public static final int OUTLINE_COLOR = 0xFFBDBDBD;

    public boolean checked;
    /** Scale animation, running while not null. */
    public ValueAnimator j;
    /** Fill fade animation, running while not null. */
    public ValueAnimator h;

    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path star = new Path();

    public StarCheckView(Context context) {
        this(context, null);
    }

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(FILL_COLOR);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        outlinePaint.setColor(OUTLINE_COLOR);
        setClickable(true);
        setOnClickListener(v -> toggle());
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // No change means no work, so repeated calls neither restart the animation nor redraw.
        if (this.checked == checked) return;
        this.checked = checked;
        // Both are cancelled first so an old pop never runs on top of a new one or over an
        // unchecked star.
        if (j != null) j.cancel();
        if (h != null) h.cancel();
        // When detached nothing animates: with both fields null, onDraw uses scale 1 and alpha
        // 255, so the star just appears filled.
        if (checked && isAttachedToWindow()) {
            // Scale goes 0.6, overshoots to 1.15 and settles at 1 over 300 ms, while the fill
            // fades in over the first 200 ms.
            j = ValueAnimator.ofFloat(0.6f, 1.15f, 1f);
            j.setDuration(300);
            j.addUpdateListener(new StarInvalidateListener(this));
            j.addListener(new StarScaleEndListener(this));
            j.start();
            h = ValueAnimator.ofInt(0, 255);
            h.setDuration(200);
            h.addUpdateListener(new StarInvalidateListener(this));
            h.addListener(new StarFadeEndListener(this));
            h.start();
        }
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view asks for 36 dp square, e.g. 72 px at density 2; resolveSize keeps that unless
        // the parent fixes or limits the size.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float hgt = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + hgt / 2f;
        // The radius leaves room for the stroke: 72 px without padding at density 2 gives outer 36
        // − 4 = 32 px and inner 32 × 0.45 = 14.4 px.
        float outer = Math.min(w, hgt) / 2f - outlinePaint.getStrokeWidth();
        float scale = j != null ? (Float) j.getAnimatedValue() : 1f;
        buildStar(cx, cy, outer * scale, outer * scale * 0.45f);
        if (checked) {
            fillPaint.setAlpha(h != null ? (Integer) h.getAnimatedValue() : 255);
            canvas.drawPath(star, fillPaint);
        }
        // The outline paint is shared by both states, so its colour is set again on every draw.
        outlinePaint.setColor(checked ? FILL_COLOR : OUTLINE_COLOR);
        canvas.drawPath(star, outlinePaint);
    }

    /** Five-pointed star around (cx, cy), first point up. */
    public void buildStar(float cx, float cy, float outer, float inner) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36° apart alternate between outer and inner radius; the −90° offset
            // puts vertex 0, an outer point, straight above the centre, since screen y grows
            // downward.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) star.moveTo(x, y);
            else star.lineTo(x, y);
        }
        star.close();
    }
}
