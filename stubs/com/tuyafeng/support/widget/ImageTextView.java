// Stand-in for com.tuyafeng.support.widget.ImageTextView, a text view with an icon beside its
// text (an outside widget library, not served here): its compound drawables are drawn at one
// chosen size and in one tint colour.
package com.tuyafeng.support.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ImageTextView extends TextView {

    private int drawableWidth;
    private int drawableHeight;
    private int drawableTint;

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the size, in pixels, at which the icons are drawn (0 keeps their own size). */
    public void b(int width, int height) {
        drawableWidth = width;
        drawableHeight = height;
        refreshDrawables();
    }

    /** Tints the icons with the colour; 0 leaves them untinted. */
    public void setDrawableTint(int color) {
        drawableTint = color;
        refreshDrawables();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(style(left), style(top), style(right), style(bottom));
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(style(start), style(top), style(end), style(bottom));
    }

    private void refreshDrawables() {
        Drawable[] d = getCompoundDrawablesRelative();
        if (d[0] != null || d[1] != null || d[2] != null || d[3] != null) {
            setCompoundDrawablesRelative(d[0], d[1], d[2], d[3]);
        } else {
            d = getCompoundDrawables();
            setCompoundDrawables(d[0], d[1], d[2], d[3]);
        }
    }

    private Drawable style(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawableWidth > 0 && drawableHeight > 0) {
            drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        } else if (drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (drawableTint != 0) {
            drawable.mutate().setTint(drawableTint);
        } else {
            drawable.setTintList(null);
        }
        return drawable;
    }
}
