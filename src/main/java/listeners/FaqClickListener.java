/*
 * Holds the FAQ screen so the instruction adapter's FeedbackListener callbacks can reach it; it
 * overrides none of the interface's methods.
 */
package listeners;

import com.zennolix.fingerprint.protector.master.activity.InstructionsActivity;

import app.lock.adapter.InstructionAdapter;

/**
 * Ties the FAQ list's links to the FAQ screen, which opens the setting a link names.
 */
public class FaqClickListener implements InstructionAdapter.FeedbackListener {
    public final InstructionsActivity activity;

    public FaqClickListener(InstructionsActivity activity) {
        this.activity = activity;
    }
}
