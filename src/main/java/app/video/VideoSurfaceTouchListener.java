/*
 * Touch listener for a video surface that shares each event between a gesture-zoom frame's
 * fragment and a GestureDetector. The fragment, root view and detector are stored as plain Objects
 * and cast in onTouch. classId would select the behaviour, but the only branch treats them as a
 * VideoFragment, a View and a GestureDetector, so other types throw ClassCastException.
 */
package app.video;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.zennolix.fingerprint.protector.master.R;

import fragments.BaseFragment;
import fragments.VideoFragment;

import util3.IntrinsicsKt;

import app.helpers.ErrorReporter;

public final class VideoSurfaceTouchListener implements View.OnTouchListener {
    public final int classId;
    public final Object fragment;
    public final Object rootView;
    public final Object gestureDetector;

    public VideoSurfaceTouchListener(Object fragment, Object rootView, Object gestureDetector, int classId) {
        this.classId = classId;
        this.fragment = fragment;
        this.rootView = rootView;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int classId = this.classId;
        Object detectorRef = this.gestureDetector;
        Object rootViewRef = this.rootView;
        Object fragmentRef = this.fragment;
        // Every classId reaches the default branch. The event is logged and passed to the fragment
        // only when the frame's controller value equals 1.0f.
        switch (classId) {
            default:
                BaseFragment fragment = (VideoFragment) fragmentRef;
                GestureDetector gestureDetector = (GestureDetector) detectorRef;
                IntrinsicsKt.checkParameterIsNotNull(fragment, "this$0");
                IntrinsicsKt.checkParameterIsNotNull(gestureDetector, "$gestureDetector");
                fragment.getClass();
                ErrorReporter.log("VideoFragment video_surface_frame touch : " + motionEvent.getAction());
                // Only forward the event while the surface is not zoomed
                if (((GestureFrameLayout) ((View) rootViewRef).findViewById(R.id.video_surface_frame)).getController().y().h() == 1.0f) {
                    ErrorReporter.log("VideoFragment" + " video_surface_frame handleEvent");
                    fragment.handleTouchEvent(motionEvent);
                }
                // The detector receives every event, zoomed or not. Returning false leaves the
                // event unconsumed, so the view's own touch handling still runs.
                gestureDetector.onTouchEvent(motionEvent);
                return false;
        }
    }
}
