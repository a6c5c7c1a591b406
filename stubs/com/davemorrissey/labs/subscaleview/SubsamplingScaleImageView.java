// Stand-in for com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView (its AAR needs
// com.android.support:exifinterface, which is not served, and the code calls the rotation and one-to-one
// zoom options of a fork): a view that decodes the image off the main thread with the given decoder
// factory (or, for large images, the region decoder at a sample size that fits the view), turns it by
// the orientation and draws it fitted in the view, zoomable by double tap up to the maximum scale.
package com.davemorrissey.labs.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;
import com.davemorrissey.labs.subscaleview.decoder.ImageDecoder;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SubsamplingScaleImageView extends View {

    /** Told when the image is ready to show, loaded, or failed. */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private DecoderFactory<? extends ImageDecoder> bitmapDecoderFactory;
    private DecoderFactory<? extends ImageRegionDecoder> regionDecoderFactory;
    private OnImageEventListener listener;
    private Bitmap bitmap;
    private int orientation;
    private int maxTileSize = Integer.MAX_VALUE;
    private int minimumTileDpi = -1;
    private float maxScale = 2f;
    private boolean rotationEnabled;
    private boolean oneToOneZoomEnabled;
    private float zoom = 1f;
    private int loadGeneration;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between fit and double size (capped by maxScale), always centred on the
                // view; the library zooms around the tapped point.
                zoom = zoom > 1f ? 1f : Math.min(maxScale, 2f);
                invalidate();
                return true;
            }
        });
    }

    public void setMaxTileSize(int maxTileSize) {
        this.maxTileSize = maxTileSize;
    }

    public void setMinimumTileDpi(int minimumTileDpi) {
        // Stored but never read here; the library uses it to choose tile resolution by screen
        // density.
        this.minimumTileDpi = minimumTileDpi;
    }

    public void setBitmapDecoderFactory(DecoderFactory<? extends ImageDecoder> factory) {
        this.bitmapDecoderFactory = factory;
    }

    public void setRegionDecoderFactory(DecoderFactory<? extends ImageRegionDecoder> factory) {
        this.regionDecoderFactory = factory;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setOneToOneZoomEnabled(boolean enabled) {
        this.oneToOneZoomEnabled = enabled;
    }

    /** Turns the image by 0, 90, 180 or 270 degrees. */
    public void setOrientation(int degrees) {
        // Any angle is folded into 0 to 359 here, so -1 becomes 359 and 450 becomes 90; the
        // library throws IllegalArgumentException for anything but 0, 90, 180, 270 or its -1 for
        // EXIF.
        this.orientation = ((degrees % 360) + 360) % 360;
        invalidate();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOnImageEventListener(OnImageEventListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return bitmap != null;
    }

    public void setImage(final ImageSource source) {
        final int generation = ++loadGeneration;
        bitmap = null;
        zoom = 1f;
        invalidate();
        if (source.bitmap != null) {
            shown(generation, source.bitmap, null);
            return;
        }
        final Context context = getContext();
        final int targetWidth = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        final int targetHeight = Math.max(getHeight(), getResources().getDisplayMetrics().heightPixels);
        LOADER.execute(() -> {
            try {
                Bitmap decoded = decode(context, source, targetWidth, targetHeight);
                mainHandler.post(() -> shown(generation, decoded, decoded == null ? new Exception("Image could not be decoded") : null));
            } catch (Exception e) {
                mainHandler.post(() -> shown(generation, null, e));
            }
        });
    }

    private Bitmap decode(Context context, ImageSource source, int targetWidth, int targetHeight) throws Exception {
        if (regionDecoderFactory != null) {
            ImageRegionDecoder region = regionDecoderFactory.make();
            try {
                Point size = region.init(context, source.uri);
                int sample = 1;
                while (size.x / (sample * 2) >= targetWidth && size.y / (sample * 2) >= targetHeight) {
                    sample *= 2;
                }
                while (size.x / sample > maxTileSize || size.y / sample > maxTileSize) {
                    sample *= 2;
                }
                // The whole image is decoded once into one bitmap; the library decodes tiles of
                // the visible area, finer as the zoom grows.
                return region.decodeRegion(new Rect(0, 0, size.x, size.y), sample);
            } catch (Exception e) {
                // Not a format the region decoder reads: the whole-image decoder tries next.
            } finally {
                region.recycle();
            }
        }
        if (bitmapDecoderFactory != null) {
            return bitmapDecoderFactory.make().decode(context, source.uri);
        }
        try (InputStream in = context.getContentResolver().openInputStream(source.uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private void shown(int generation, Bitmap decoded, Exception error) {
        if (generation != loadGeneration) {
            return;
        }
        if (decoded == null) {
            if (listener != null) {
                listener.onImageLoadError(error);
            }
            return;
        }
        bitmap = decoded;
        invalidate();
        if (listener != null) {
            listener.onReady();
            listener.onImageLoaded();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only double tap is handled; the library also pans and pinch-zooms.
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap shownBitmap = bitmap;
        if (shownBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = orientation == 90 || orientation == 270;
        float imageWidth = sideways ? shownBitmap.getHeight() : shownBitmap.getWidth();
        float imageHeight = sideways ? shownBitmap.getWidth() : shownBitmap.getHeight();
        float fit = Math.min(getWidth() / imageWidth, getHeight() / imageHeight) * zoom;
        matrix.reset();
        matrix.postTranslate(-shownBitmap.getWidth() / 2f, -shownBitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        matrix.postScale(fit, fit);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(shownBitmap, matrix, paint);
    }

    /**
     * The bitmap is only dropped, not recycled; the library also frees its decoders and bitmaps.
     */
    public void recycle() {
        loadGeneration++;
        bitmap = null;
        invalidate();
    }
}
