// Stand-in for Lottie's com.airbnb.lottie.LottieAnimationView (an AAR whose view extends androidx
// appcompat's AppCompatImageView, which is not served): an ImageView that plays an animation file from
// the assets. It reads the file's frame rate and in/out frames for the length, and shows the image
// assets of the folder set with setImageAssetsFolder one after another over that length, as frames.
// Short names as the code calls them: t() playAnimation, j() pauseAnimation.
package com.airbnb.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LottieAnimationView extends ImageView {

    private static final long DEFAULT_DURATION_MS = 1000L;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private final List<String> imageFiles = new ArrayList<>();
    private String imageFolder;
    private String animationName;
    private int shownFrame = -1;
    private float scale = 1f;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(DEFAULT_DURATION_MS);
        animator.addUpdateListener(animation -> showFrame((Float) animation.getAnimatedValue()));
    }

    /** Loads the animation file of that name from the assets. */
    public void setAnimation(String assetName) {
        animationName = assetName;
        imageFiles.clear();
        shownFrame = -1;
        try {
            JSONObject composition = new JSONObject(readAsset(assetName));
            double frameRate = composition.optDouble("fr", 0);
            double inFrame = composition.optDouble("ip", 0);
            double outFrame = composition.optDouble("op", 0);
            if (frameRate > 0 && outFrame > inFrame) {
                animator.setDuration((long) ((outFrame - inFrame) / frameRate * 1000));
            }
            JSONArray assets = composition.optJSONArray("assets");
            if (assets != null) {
                for (int i = 0; i < assets.length(); i++) {
                    String file = assets.getJSONObject(i).optString("p", "");
                    if (file.endsWith(".png") || file.endsWith(".jpg") || file.endsWith(".webp")) {
                        imageFiles.add(file);
                    }
                }
            }
        } catch (Exception e) {
            // A missing or unreadable file leaves the view empty, with the default length.
            animator.setDuration(DEFAULT_DURATION_MS);
        }
        showFrame(0f);
    }

    /** The asset folder that holds the animation's images. */
    public void setImageAssetsFolder(String folder) {
        imageFolder = folder;
        shownFrame = -1;
        showFrame(animator.isRunning() ? (Float) animator.getAnimatedValue() : 0f);
    }

    /** How often the animation repeats after the first run; -1 repeats it forever. */
    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    /** Scales the drawn frames. */
    public void setScale(float scale) {
        this.scale = scale;
        // Scales the view itself, while the library's setScale resizes the drawable it shows, so
        // there the view's layout size changes with it.
        setScaleX(scale);
        setScaleY(scale);
    }

    public float getScale() {
        return scale;
    }

    /** playAnimation, or resumes a paused one. */
    public void t() {
        // Resumes from where it paused, while the library's playAnimation starts over from the
        // first frame and leaves resuming to resumeAnimation.
        if (animator.isPaused()) {
            animator.resume();
        } else {
            animator.start();
        }
    }

    /** pauseAnimation. */
    public void j() {
        animator.pause();
    }

    public boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    private void showFrame(float progress) {
        if (imageFiles.isEmpty() || imageFolder == null) {
            return;
        }
        // Picks one image per equal slice of the run; for example, 4 images at progress 0.6 give
        // 0.6 * 4 = 2.4, so image 2. The library instead draws the file's layers frame by frame.
        int frame = Math.min(imageFiles.size() - 1, (int) (progress * imageFiles.size()));
        if (frame == shownFrame) {
            return;
        }
        shownFrame = frame;
        String folder = imageFolder.endsWith("/") ? imageFolder : imageFolder + "/";
        try (InputStream in = getContext().getAssets().open(folder + imageFiles.get(frame))) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            // A missing image keeps the frame shown before.
        }
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return "LottieAnimationView{" + animationName + "}";
    }
}
