/*
 * Applies the result of an asynchronous bitmap load to one ImageView of an InmobiNativeBanner. On
 * success it shows the bitmap, and on failure it hides the view. Both run while holding the host's
 * lock, so they do not interleave with other code synchronized on that lock.
 */
package ads.inmobi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import imaging.ImageLoader;

public final class BannerImageCallback implements ImageLoader.BitmapLoadCallback {
    public final InmobiNativeBanner host;
    public final ImageView imageView;

    public BannerImageCallback(InmobiNativeBanner host, ImageView imageView) {
        this.host = host;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        Object LOCK = this.host.lock;
        final ImageView imageView = this.imageView;
        synchronized (LOCK) {
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onFailure() {
        Object LOCK = this.host.lock;
        final ImageView imageView = this.imageView;
        synchronized (LOCK) {
            // GONE, unlike INVISIBLE, also frees the space the image would take in the layout.
            imageView.setVisibility(View.GONE);
        }
    }
}
