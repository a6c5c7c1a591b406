/*
 * Decodes in two passes. The first reads only the image size, a power-of-two sample size is then
 * chosen so the longer side fits MAX_SIDE, and the second pass decodes at that sample size.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns a taken picture into a bitmap small enough to store as an intruder photo.
 */
public final class BitmapUtils {
    /** The longer side of a decoded photo is at most this many pixels. */
    public static final int MAX_SIDE = 1280;

    private BitmapUtils() {
    }

    /** The JPEG decoded, scaled down by powers of two; null for no or broken data. */
    public static Bitmap decode(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This pass fills only outWidth and outHeight and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        // Doubles until the sampled side fits. For example, 4000x3000 gives 4000, then 2000, then
        // 1000, so sample is 4 and the result is about 1000x750.
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        // Unreadable data yields no size above the limit, so sample stays 1 and this decode
        // returns null.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
