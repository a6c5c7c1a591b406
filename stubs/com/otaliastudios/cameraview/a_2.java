// Stand-in for CameraView's PictureResult (com.otaliastudios.cameraview.PictureResult) under its short
// name: a() the JPEG bytes of the taken picture.
package com.otaliastudios.cameraview;

public final class a_2 {

    private final byte[] data;

    a_2(byte[] data) {
        this.data = data;
    }

    public byte[] a() {
        return data;
    }
}
