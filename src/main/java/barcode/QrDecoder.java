/*
 * Decodes a still Bitmap with zxing: its ARGB pixels are copied into an int array, turned into
 * luminance, binarized with HybridBinarizer and handed to MultiFormatReader with TRY_HARDER.
 */
package barcode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/** Reads a barcode out of a picture. */
public final class QrDecoder {

    private QrDecoder() {
    }

    /** The text of the barcode the picture shows, or null when it shows none. */
    public static String decode(Bitmap bitmap) {
        // A recycled bitmap has no pixels to read, so it counts as showing no barcode.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1000×1000 picture needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes zxing search more thoroughly at the cost of speed, which suits a single
        // still picture.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(image, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
