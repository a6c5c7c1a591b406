/*
 * Draws once when the texture appears. It wraps the SurfaceTexture in a Surface, locks a canvas
 * over the whole surface and hands it to the callback's a. It then posts the canvas and releases
 * the Surface. Size changes and frame updates are ignored.
 */
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class g_2 implements TextureView.SurfaceTextureListener {

    private final GifTextureView.b_2 a;

    g_2(GifTextureView.b_2 callback) {
        this.a = callback;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i2) {
        Surface surface = new Surface(surfaceTexture);
        Canvas lockCanvas = surface.lockCanvas(null);
        this.a.a(lockCanvas);
        surface.unlockCanvasAndPost(lockCanvas);
        // Releases only the Surface wrapper made above, not the SurfaceTexture.
        surface.release();
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning false leaves the SurfaceTexture unreleased by the TextureView.
        return false;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i2) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
