// Stand-in for CameraView's CameraException (com.otaliastudios.cameraview.CameraException) under its
// short name: the camera could not be opened or used.
package ce;

public class a_2 extends RuntimeException {

    public a_2(Throwable cause) {
        super(cause);
    }
}
