// Stand-in for CameraView's CameraOptions (com.otaliastudios.cameraview.CameraOptions) under its short
// name: what the opened camera offers, here whether it faces the user.
package ce;

public final class d_2 {

    private final boolean frontFacing;

    public d_2(boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    public boolean isFrontFacing() {
        return frontFacing;
    }
}
