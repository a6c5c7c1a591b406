/*
 * Picks an index among the device's cameras and opens it through the legacy
 * android.hardware.Camera API; openCamera relies on findCameraId, which returns -1 when nothing
 * can be opened.
 */
package app.camera;

import android.hardware.Camera;
import android.util.Log;

public final class CameraHelper {
    public static int findCameraId(int cameraId) {
        int numberOfCameras = Camera.getNumberOfCameras();
        int result = -1;
        if (numberOfCameras == 0) {
            Log.w("d.d.a.n.a.b.a.a", "No cameras!");
            return -1;
        }
        // A negative id means no preference; e.g. with three cameras, -1 starts the search, 2 is
        // taken as is and 5 yields -1.
        boolean explicitRequest = cameraId >= 0;
        if (!explicitRequest) {
            // No camera requested: look for the first back-facing one (facing 0)
            for (cameraId = 0; cameraId < numberOfCameras; cameraId++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, cameraInfo);
                if (cameraInfo.facing == 0) {
                    break;
                }
            }
        }
        // A search that finds no camera with facing 0 ends with cameraId equal to numberOfCameras,
        // so it falls back to camera 0.
        if (cameraId < numberOfCameras) {
            result = cameraId;
        } else if (!explicitRequest) {
            result = 0;
        }
        return result;
    }

    public static Camera openCamera(int cameraId) {
        int foundId = findCameraId(cameraId);
        if (foundId == -1) {
            return null;
        }
        return Camera.open(foundId);
    }
}
