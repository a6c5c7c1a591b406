// Stand-in for CameraView's com.otaliastudios.cameraview.CameraView (an AAR that needs androidx
// exifinterface, Play services tasks and an OpenGL library built for Android): a view over
// android.hardware.Camera. open() opens the front camera (the back one if there is none) with a preview
// on an off-screen texture, close() releases it, J() takes a picture and hands its JPEG to the
// listeners' i(); events reach the listeners on the main thread. Short names as the code calls them:
// q() addCameraListener, C() isOpened, D() isTakingPicture, J() takePicture.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The preview goes to a texture that is never drawn, so the view shows nothing, and XML attributes
 * are ignored, unlike CameraView's view, which draws the preview itself.
 */
public class CameraView extends FrameLayout {

    /** The listeners; the field name is read by reflection elsewhere. */
    private final List<ce.b_2> mListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private SurfaceTexture previewTexture;
    private boolean takingPicture;
    private Lifecycle lifecycle;
    /**
     * Nothing opens the camera on ON_RESUME, where CameraView's own lifecycle handling does, so
     * here open() must be called again after each pause.
     */
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_PAUSE) {
            close();
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            destroy();
        }
    };

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Closes the camera when the owner pauses and lets go of everything when it is destroyed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        if (lifecycle != null) {
            lifecycle.removeObserver(lifecycleObserver);
        }
        lifecycle = owner == null ? null : owner.getLifecycle();
        if (lifecycle != null) {
            lifecycle.addObserver(lifecycleObserver);
        }
    }

    /** addCameraListener. */
    public void q(ce.b_2 listener) {
        mListeners.add(listener);
    }

    /** isOpened. */
    public boolean C() {
        return camera != null;
    }

    /** isTakingPicture. */
    public boolean D() {
        return takingPicture;
    }

    public void open() {
        if (camera != null) {
            return;
        }
        // The front camera is tried first, whereas CameraView defaults to the back one unless a
        // facing is set.
        int cameraId = 0;
        boolean front = false;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                front = true;
                break;
            }
        }
        try {
            camera = Camera.open(cameraId);
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            camera.startPreview();
        } catch (Throwable e) {
            releaseCamera();
            dispatchError(e);
            return;
        }
        final ce.d_2 options = new ce.d_2(front);
        mainHandler.post(() -> {
            for (ce.b_2 listener : mListeners) {
                listener.e(options);
            }
        });
    }

    /** takePicture: the JPEG goes to each listener's i(). */
    public void J() {
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        try {
            camera.takePicture(null, null, (data, cam) -> {
                takingPicture = false;
                final a_2 result = new a_2(data);
                mainHandler.post(() -> {
                    for (ce.b_2 listener : mListeners) {
                        listener.i(result);
                    }
                });
                // The preview stops after a picture; restart it for the next one.
                try {
                    cam.startPreview();
                } catch (RuntimeException ignored) {
                    // The camera was closed meanwhile.
                }
            });
        } catch (RuntimeException e) {
            takingPicture = false;
            dispatchError(e);
        }
    }

    public void close() {
        if (camera == null) {
            return;
        }
        releaseCamera();
        mainHandler.post(() -> {
            for (ce.b_2 listener : mListeners) {
                listener.c();
            }
        });
    }

    /** Closes the camera and drops the listeners and the lifecycle owner. */
    public void destroy() {
        close();
        mListeners.clear();
        setLifecycleOwner(null);
    }

    private void releaseCamera() {
        takingPicture = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // Not previewing.
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
    }

    private void dispatchError(Throwable e) {
        final ce.a_2 exception = new ce.a_2(e);
        mainHandler.post(() -> {
            for (ce.b_2 listener : mListeners) {
                listener.d(exception);
            }
        });
    }
}
