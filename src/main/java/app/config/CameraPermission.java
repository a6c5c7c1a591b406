/*
 * Reports whether the app currently holds the runtime CAMERA permission, returning true only when
 * the check yields PERMISSION_GRANTED.
 */
package app.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class CameraPermission {

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;
    }

}
