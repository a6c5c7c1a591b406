// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifTextureView (the AAR needs native code
// built for Android alone): a TextureView; b_2 draws its placeholder until a GIF frame is ready.
package pl.droidsonroids.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;

public class GifTextureView extends TextureView {

    /** Draws the placeholder on the view's canvas. */
    public interface b_2 {
        void a(Canvas canvas);
    }

    public GifTextureView(Context context) {
        super(context);
    }

    /**
     * The attributes go only to TextureView; the library's constructor also reads its GIF source
     * and opacity attributes from them.
     */
    public GifTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
