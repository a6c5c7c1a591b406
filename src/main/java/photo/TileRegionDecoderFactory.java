/*
 * Supplies the zoomable view with region decoders: init opens the photo once and reports its full
 * size, then the view asks for rectangles of it at chosen sample sizes until it recycles the
 * decoder.
 */
package photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.InputStream;

/**
 * Makes the tile decoders of a photo page's zoomable view. With a large heap tiles keep full
 * colour depth; otherwise they are decoded in 16-bit colour to save memory.
 */
public final class TileRegionDecoderFactory implements DecoderFactory<ImageRegionDecoder> {
    public final boolean largeHeap;
    public final PhotoFragment fragment;
    public final int minTileDpi;

    public TileRegionDecoderFactory(boolean largeHeap, PhotoFragment fragment, int minTileDpi) {
        this.largeHeap = largeHeap;
        this.fragment = fragment;
        this.minTileDpi = minTileDpi;
    }

    @Override
    public ImageRegionDecoder make() {
        return new ImageRegionDecoder() {
            private BitmapRegionDecoder decoder;

            @Override
            public Point init(Context context, Uri uri) throws Exception {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // The stream is closed when init returns, so the decoder is built
                    // non-shareable and keeps its own copy of the data.
                    decoder = BitmapRegionDecoder.newInstance(in, false);
                }
                return new Point(decoder.getWidth(), decoder.getHeight());
            }

            @Override
            public synchronized Bitmap decodeRegion(Rect sRect, int sampleSize) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                // RGB_565 drops alpha and uses two bytes per pixel against four, so that 256x256
                // tile takes 128 KiB instead of 256 KiB.
                options.inPreferredConfig = largeHeap ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                return decoder.decodeRegion(sRect, options);
            }

            @Override
            public synchronized boolean isReady() {
                return decoder != null && !decoder.isRecycled();
            }

            @Override
            public synchronized void recycle() {
                if (decoder != null) {
                    decoder.recycle();
                }
            }
        };
    }
}
