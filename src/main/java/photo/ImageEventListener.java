package photo;

import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Watches the zoomable view of a photo page: if the photo cannot be loaded in tiles, the view is
 * hidden again and the page keeps its plain picture, and the page may add it again later.
 */
public final class ImageEventListener implements SubsamplingScaleImageView.OnImageEventListener {
    public final SubsamplingScaleImageView view;
    public final PhotoFragment fragment;
    public final int orientation;

    public ImageEventListener(SubsamplingScaleImageView view, PhotoFragment fragment, int orientation) {
        this.view = view;
        this.fragment = fragment;
        this.orientation = orientation;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onImageLoaded() {
    }

    @Override
    public void onPreviewLoadError(Exception e) {
    }

    @Override
    public void onImageLoadError(Exception e) {
        view.setVisibility(View.GONE);
        fragment.zoomAdded = false;
    }

    @Override
    public void onTileLoadError(Exception e) {
    }

    @Override
    public void onPreviewReleased() {
    }
}
