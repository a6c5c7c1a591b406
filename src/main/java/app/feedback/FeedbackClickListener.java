/*
 * Runs a click handler chosen by an integer type. Only type 0 does anything: it passes the stored
 * target and data to FeedbackView.onSubmitClicked.
 */
package app.feedback;

import android.view.View;

import feedback.FeedbackConfig;
import sylera.appcompat.app.FeedbackView;

public final class FeedbackClickListener implements View.OnClickListener {

    public final Object data;
    public final Object target;
    public final int type;

    public FeedbackClickListener(Object target, Object data, int type) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // For any other type the click is silently ignored.
        if (this.type == 0) {
            FeedbackView.onSubmitClicked((FeedbackView) this.target, (FeedbackConfig) this.data, view);
        }
    }
}
