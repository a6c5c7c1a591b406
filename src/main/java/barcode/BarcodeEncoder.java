/*
 * Turns text into a bit matrix through a wc.l_2 writer and renders that matrix as a
 * black-and-white Android bitmap. encode() chains the two steps and returns null when encoding
 * fails.
 */
package barcode;

import android.graphics.Bitmap;

import java.util.Map;

import wc.w_2;

public class BarcodeEncoder {

    public bd.b_2 encodeMatrix(String contents,
                                           wc.a_2 format,
                                           int width, int height,
                                           Map<wc.g_2,?> hints) {
        bd.b_2 result = null;
        // A w_2 thrown by the writer is printed, and the method then returns null.
        try {
            wc.l_2 writer = new wc.l_2();
            result = writer.a(contents, format, width, height, hints);
        } catch (w_2 e) {
            e.printStackTrace();
        }
        return result;
    }

    public Bitmap toBitmap(bd.b_2 matrix) {
        int width = matrix.m();
        int height = matrix.j();
        // Pixels are stored row by row: with width 3, cell (2, 1) is at index 1 * 3 + 2 = 5.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // A cell for which g returns true becomes opaque black; any other cell becomes
                // opaque white.
                pixels[offset + x] = matrix.g(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public Bitmap encode(String contents,
                         wc.a_2 format,
                         int width, int height,
                         Map<wc.g_2,?> hints) {
        bd.b_2 result = encodeMatrix(contents, format, width, height, hints);
        if (result == null) {
            return null;
        }
        return toBitmap(result);
    }
}
