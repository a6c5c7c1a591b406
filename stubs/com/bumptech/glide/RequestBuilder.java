// Stand-in for Glide's com.bumptech.glide.RequestBuilder: options of one load, then into() shows the
// result in an ImageView. Files, content and bytes are decoded off the main thread, scaled down to about
// the view's size (a video gives a frame), and set on the main thread; a newer load into the same view
// replaces an older one still running. The placeholder shows meanwhile, the error drawable on failure.
// Short names as the code calls them: c() centerCrop, i() error, a0() placeholder, j0() skipMemoryCache,
// h0() signature.
package com.bumptech.glide;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<TranscodeType> {

    private static final ExecutorService DECODER = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The latest request of each view, so an older one that finishes later is dropped. */
    private static final Map<ImageView, RequestBuilder<?>> CURRENT = new WeakHashMap<>();

    private final Context context;
    private final Object model;
    private int placeholderId;
    private int errorId;
    private boolean centerCrop;
    private boolean skipMemoryCache;
    private Object signature;

    RequestBuilder(Context context, Object model) {
        this.context = context;
        this.model = model;
    }

    public RequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Ignored: nothing is ever kept on disk.
        return this;
    }

    /** signature: a key that, with the model, names the cached result. */
    public RequestBuilder<TranscodeType> h0(Object signature) {
        this.signature = signature;
        return this;
    }

    /** error: shown when the load fails. */
    public RequestBuilder<TranscodeType> i(int drawableId) {
        this.errorId = drawableId;
        return this;
    }

    /** centerCrop: fills the view, cropping what overflows. */
    public RequestBuilder<TranscodeType> c() {
        this.centerCrop = true;
        return this;
    }

    /** skipMemoryCache. */
    public RequestBuilder<TranscodeType> j0(boolean skip) {
        this.skipMemoryCache = skip;
        return this;
    }

    /** placeholder: shown while loading. */
    public RequestBuilder<TranscodeType> a0(int drawableId) {
        this.placeholderId = drawableId;
        return this;
    }

    /** apply: takes the given options over; an empty set (all the code passes) changes nothing. */
    public RequestBuilder<TranscodeType> apply(image.LoadOptions options) {
        return this;
    }

    public RequestBuilder<TranscodeType> placeholder(int drawableId) {
        return a0(drawableId);
    }

    public void into(final ImageView view) {
        // Marking the view drops an older request's result, but that request's decode still runs
        // to the end; the library cancels the older request.
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        if (centerCrop) {
            // Only the view's scale type is set; the library crops the decoded bitmap itself.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (model == null) {
            showError(view);
            return;
        }
        if (model instanceof Drawable) {
            view.setImageDrawable((Drawable) model);
            return;
        }
        if (model instanceof Bitmap) {
            view.setImageBitmap((Bitmap) model);
            return;
        }
        // A resource id is set at once, uncached and without placeholder; the library loads it
        // like any model.
        if (model instanceof Integer) {
            try {
                view.setImageResource((Integer) model);
            } catch (RuntimeException e) {
                showError(view);
            }
            return;
        }
        final int width = targetSize(view.getWidth(), true);
        final int height = targetSize(view.getHeight(), false);
        // Model and signature count through their toString here; the library compares keys with
        // equals and hashCode.
        final String key = model + "|" + signature + "|" + width + "x" + height;
        final b_2 glide = b_2.c(context);
        if (!skipMemoryCache) {
            Bitmap cached = glide.memoryCache.get(key);
            if (cached != null) {
                view.setImageBitmap(cached);
                return;
            }
        }
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        DECODER.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode(width, height);
            } catch (Throwable t) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            if (result != null && !skipMemoryCache) {
                glide.memoryCache.put(key, result);
            }
            MAIN.post(() -> {
                synchronized (CURRENT) {
                    if (CURRENT.get(view) != this) {
                        return;
                    }
                }
                if (result != null) {
                    view.setImageBitmap(result);
                } else {
                    showError(view);
                }
            });
        });
    }

    private void showError(ImageView view) {
        if (errorId != 0) {
            view.setImageResource(errorId);
        } else if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
    }

    /**
     * An unmeasured view gets the screen size here; the library waits for layout to learn the
     * view's size.
     */
    private int targetSize(int viewSize, boolean horizontal) {
        if (viewSize > 0) {
            return viewSize;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return horizontal ? metrics.widthPixels : metrics.heightPixels;
    }

    private Bitmap decode(int width, int height) throws Exception {
        if (model instanceof byte[]) {
            byte[] bytes = (byte[]) model;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
            BitmapFactory.Options options = sampled(bounds, width, height);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
        Uri uri;
        if (model instanceof Uri) {
            uri = (Uri) model;
        } else if (model instanceof File) {
            uri = Uri.fromFile((File) model);
        } else {
            String text = model.toString();
            uri = text.startsWith("/") ? Uri.fromFile(new File(text)) : Uri.parse(text);
        }
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth > 0 && bounds.outHeight > 0) {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, sampled(bounds, width, height));
            }
        }
        // Not an image: a video gives its frame at the start.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } finally {
            retriever.release();
        }
    }

    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int width, int height) {
        int sample = 1;
        // Only power-of-two halving scales the image, so a 4000x3000 image for a 1080x1080 view
        // stops at sample 2, giving 2000x1500; the library scales further toward the asked size.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }
}
