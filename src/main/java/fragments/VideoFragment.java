/*
 * Marks itself as a video page and turns drags into seeks on the inherited videoView, measured
 * against the inherited mView's width.
 */
package fragments;

import android.view.MotionEvent;

/**
 * A video page of the media viewer. A horizontal drag over the unzoomed surface seeks: the page's
 * full width stands for the whole video.
 */
public class VideoFragment extends BaseFragment {
    private float downX;
    private int downPosition;

    public VideoFragment() {
        isVideo = true;
    }

    @Override
    public void handleTouchEvent(MotionEvent event) {
        if (videoView == null || mView == null) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The drag's start point and the position at that moment are kept; each move seeks
                // from them, not from the previous move.
                downX = event.getX();
                downPosition = videoView.getCurrentPosition();
                break;
            case MotionEvent.ACTION_MOVE:
                int width = mView.getWidth();
                int duration = videoView.getDuration();
                if (width > 0 && duration > 0) {
                    // Zero width or an unknown duration skip the move. Worked case: width 1000,
                    // duration 60000 ms, start at 10000 ms and a 250 px drag right give 10000 +
                    // 15000 = 25000, clamped to 0..duration.
                    int target = downPosition + (int) ((event.getX() - downX) / width * duration);
                    seekTo(Math.max(0, Math.min(target, duration)));
                }
                break;
            default:
                break;
        }
    }
}
