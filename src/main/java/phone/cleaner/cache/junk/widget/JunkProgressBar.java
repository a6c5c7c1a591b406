/*
 * A progress bar that reports every setProgress call to one optional listener, right after the
 * superclass handles the value.
 */
package phone.cleaner.cache.junk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public final class JunkProgressBar extends ProgressBar {
    public ProgressListener progressListener;

    /**
     * Replaces any earlier listener; null stops the callbacks.
     */
    public final void setProgressChangeListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public JunkProgressBar(Context context, AttributeSet attrs) {
        // Passes 0 as defStyleAttr.
        super(context, attrs, 0);
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // The listener gets the argument as passed, even if the superclass clamps it to its range.
        // With no listener, the call only updates the bar.
        if (this.progressListener != null) {
            ProgressListener progressListener = this.progressListener;
            progressListener.onProgressChanged(progress);
        }
    }

    public interface ProgressListener {
        void onProgressChanged(int progress);
    }
}
