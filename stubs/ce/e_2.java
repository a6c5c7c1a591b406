// Stand-in for CameraView's CameraUtils (com.otaliastudios.cameraview.CameraUtils) under its short name:
// b() decodes JPEG bytes to a bitmap, or null.
package ce;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class e_2 {

    private e_2() {
    }

    public static Bitmap b(byte[] source) {
        if (source == null) {
            return null;
        }
        return BitmapFactory.decodeByteArray(source, 0, source.length);
    }
}
