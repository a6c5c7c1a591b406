/*
 * An image view measured as a square, with both sides taken from one measure spec.
 * setHorizontalScrolling picks the height spec instead of the width spec, and the choice is read
 * at the next measure pass.
 */
package gallery.hidepictures.photovault.lockgallery.p136ss.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.LinkedHashMap;

import util3.IntrinsicsKt;

public final class MySquareImageView extends AppCompatImageView {
    public boolean horizontalScrolling;

    public MySquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        IntrinsicsKt.checkNotNullParameter(context, "context");
        IntrinsicsKt.checkNotNullParameter(attrs, "attrs");
        new LinkedHashMap<>();
    }

    public final void setHorizontalScrolling(boolean horizontalScrolling) {
        this.horizontalScrolling = horizontalScrolling;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: both sides follow the width, or the height when scrolling horizontally
        if (this.horizontalScrolling) {
            widthMeasureSpec = heightMeasureSpec;
        }
        // Passing one spec for both sides makes width equal height; an exact 120 px spec gives 120
        // by 120.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
