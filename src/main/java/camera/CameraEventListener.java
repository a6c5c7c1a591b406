/*
 * Adapts a ce.b_2 listener. Each final override passes its argument to a method with a readable
 * name that does nothing by default, so a subclass overrides only the events it needs.
 */
package camera;

/**
 * A CameraView listener under readable names: the view's short-named callbacks are handed on to
 * onCameraOpened, onCameraClosed, onCameraError and onPictureTaken.
 */
public abstract class CameraEventListener extends ce.b_2 {

    public void onCameraOpened(ce.d_2 options) {
    }

    public void onCameraClosed() {
    }

    public void onCameraError(ce.a_2 exception) {
    }

    public void onPictureTaken(com.otaliastudios.cameraview.a_2 picture) {
    }

    /**
     * The overrides are final, so a subclass cannot skip the forwarding to the readable methods.
     */
    @Override
    public final void e(ce.d_2 options) {
        onCameraOpened(options);
    }

    @Override
    public final void c() {
        onCameraClosed();
    }

    @Override
    public final void d(ce.a_2 exception) {
        onCameraError(exception);
    }

    @Override
    public final void i(com.otaliastudios.cameraview.a_2 result) {
        onPictureTaken(result);
    }
}
