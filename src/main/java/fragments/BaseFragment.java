/*
 * Plain state holder for a viewer page: the viewer reads and writes the public flags and views
 * directly, and the methods act on videoView or mView only when set, so on pages without a player
 * they do nothing or only clear the playing flag.
 */
package fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

/**
 * One page of the media viewer. A video page plays in its video view; the flags tell the viewer
 * what the page is doing, and the loading view shows while a video buffers.
 */
public class BaseFragment extends Fragment {
    /** The page shows a video. */
    public boolean isVideo;
    /** The page's video is playing. */
    public boolean isPlaying;
    /** The page's video waits for data. */
    public boolean isBuffering;
    /** The page's view, set when it is created. */
    public View mView;
    /** Shown while the video buffers. */
    public View loadingView;
    /** The player of a video page; null on other pages. */
    public VideoView videoView;

    public void stopPlayback() {
        // The flag clears even without a player; pause rather than stop keeps the video's position
        // for a later resume.
        isPlaying = false;
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void seekTo(int positionMs) {
        if (videoView != null) {
            videoView.seekTo(positionMs);
        }
    }

    /** A touch on the page's surface while it is not zoomed; pages that act on it override this. */
    public void handleTouchEvent(MotionEvent event) {
    }

    /** Draws the page again, e.g. after its medium changed. */
    public void refresh() {
        if (mView != null) {
            // invalidate only asks for the view to be drawn again; it loads nothing.
            mView.invalidate();
        }
    }
}
