/*
 * Draws a bitmap inside a rounded rectangle. A shader fills the shape with the bitmap, and
 * anti-aliasing smooths the curved edges. The intrinsic size is the bitmap's own size, and alpha
 * and color filter changes pass straight to the shared paint.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Drawable wrapper that renders a bitmap with rounded corners using BitmapShader.
 */
public class RoundedBitmapDrawable extends Drawable {
    public Bitmap bitmap;
    public Paint paint;
    public int width;
    public int height;
    public int cornerRadius;


    public RoundedBitmapDrawable(Bitmap bitmap, int cornerRadius) {
        this.bitmap= bitmap;
        // CLAMP repeats the edge pixels if the drawn area exceeds the bitmap. Here the rectangle
        // matches the bitmap size exactly.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint=new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        this.width=this.bitmap.getWidth();
        this.height=this.bitmap.getHeight();
        this.cornerRadius=cornerRadius;
    }
    @Override
    public void draw(Canvas canvas) {
        // Draws from the canvas origin at the bitmap's own size; the drawable's bounds are not
        // consulted.
        RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

    }

    @Override
    public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the result is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }


}
