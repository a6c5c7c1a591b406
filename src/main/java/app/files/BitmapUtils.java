/*
 * Loads images from disk at reduced resolution and resizes existing bitmaps. decodeSampledBitmap
 * reads a file twice: first for its size, then again with the power-of-two factor from
 * calculateSampleSize. scale stretches to an exact size, while resizeBitmap scales to cover and
 * crops the centre.
 */
package app.files;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding and resizing of pictures for icons and backgrounds, keeping memory use near the size
 * that is shown.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The largest power of two to divide a picture's sides by so that it stays at least as large as
     * the requested size: 4000x3000 for 1000x1000 gives 2.
     */
    public static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        // A zero or negative requested size means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) return sampleSize;
        // The loop tests the next halving and stops once either side would fall below its target:
        // 4000x3000 for 1000x1000 accepts 2 (2000x1500), then rejects 4 (1000x750).
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /** The picture in the file, decoded at about the given size; null when it can't be read. */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass reads only the dimensions and allocates no pixels, so the factor is known
        // before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves the size non-positive when the file is missing or not an image, so
        // null is returned without a second decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        options.inSampleSize = calculateSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The picture scaled to the given size; null when the size is empty. */
    public static Bitmap scale(Bitmap src, int width, int height) {
        if (src == null || width <= 0 || height <= 0) return null;
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /**
     * The picture filling the given size: scaled to cover it and cut to it around the centre.
     * The source itself is returned when it has that size already.
     */
    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        if (src.getWidth() == width && src.getHeight() == height) return src;
        // The larger ratio makes both sides reach the target: 200x100 into 100x100 gives scale 1,
        // stays 200x100, and is cut from x 50.
        float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
        // Math.max stops rounding from leaving a side one pixel short, which would make the
        // createBitmap cut exceed its source.
        int scaledWidth = Math.max(width, Math.round(src.getWidth() * scale));
        int scaledHeight = Math.max(height, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, scaledWidth, scaledHeight, true);
        Bitmap result = Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
        // createScaledBitmap and createBitmap may return their input unchanged, so the
        // intermediate is recycled only when it is neither src nor the result.
        if (scaled != src && scaled != result) scaled.recycle();
        return result;
    }
}
