// Stand-in for CameraView's CameraListener (com.otaliastudios.cameraview.CameraListener) under its short
// name: e() the camera opened, c() it closed, d() it failed, i() a picture was taken. All do nothing
// unless overridden.
package ce;

public abstract class b_2 {

    public void e(d_2 options) {
    }

    public void c() {
    }

    public void d(a_2 exception) {
    }

    public void i(com.otaliastudios.cameraview.a_2 result) {
    }
}
