/*
 * A Runnable bound to one list position. When it runs, the FAQ list scrolls smoothly to that
 * position.
 */
package callbacks;

import com.zennolix.fingerprint.protector.master.activity.InstructionsActivity;

/**
 * Posted after an FAQ answer expands: the list scrolls so the opened question is in view.
 */
public class SetsImpl implements Runnable {
    public final InstructionsActivity activity;
    public final int position;

    public SetsImpl(InstructionsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // The posted run may come after the screen is closing or before the list exists, and in
        // those cases it does nothing.
        if (activity.instructionList != null && !activity.isFinishing()) {
            activity.instructionList.smoothScrollToPosition(position);
        }
    }
}
