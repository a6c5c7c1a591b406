/*
 * Sends a tap on the feedback line to FeedbackActivity's email launcher. Nothing is kept or
 * changed here.
 */
package actions;

import android.view.View;

import com.zennolix.common.activity.FeedbackActivity;

import app.filelist.PrivateListFragment;

/**
 * The feedback line under the album list: opens the feedback screen for the vault.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final PrivateListFragment fragment;
    public final int kind;

    public FeedbackClickListener(PrivateListFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // When the fragment check fails, the tap is dropped and no screen opens.
        if (fragment.U2()) {
            FeedbackActivity.launchFeedbackEmail(fragment.p0(), 4);
        }
    }
}
