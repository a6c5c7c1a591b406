/*
 * Supplies the zoomable view with a decoder that loads the whole photo from its content URI and
 * rotates it by the orientation given at construction; each make() call returns a fresh decoder
 * that shares that angle.
 */
package photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;

import java.io.InputStream;

/**
 * Makes the whole-image decoders of a photo page's zoomable view: the photo is read in full and
 * turned by its orientation.
 */
public final class TileBitmapDecoderFactory implements DecoderFactory<ImageDecoder> {
    public final int orientation;
    public final PhotoFragment fragment;

    public TileBitmapDecoderFactory(int orientation, PhotoFragment fragment) {
        this.orientation = orientation;
        this.fragment = fragment;
    }

    @Override
    public ImageDecoder make() {
        return new ImageDecoder() {
            @Override
            public Bitmap decode(Context context, Uri uri) throws Exception {
                Bitmap bitmap;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                // decodeStream returns null for data it cannot read; throwing lets the view report
                // an image load error instead of showing nothing.
                if (bitmap == null) {
                    throw new IllegalStateException("Image could not be decoded: " + uri);
                }
                if (orientation == 0) {
                    return bitmap;
                }
                // A 90 or 270 degree turn swaps the sides, so a 4000x3000 photo comes back
                // 3000x4000; filtering smooths the rotated pixels.
                Matrix matrix = new Matrix();
                matrix.postRotate(orientation);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        };
    }
}
