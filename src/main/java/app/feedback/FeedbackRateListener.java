/*
 * Tells a FeedbackView to refresh its submit state whenever a RateLayout rating changes; the
 * rating value itself is not used.
 */
package app.feedback;

import com.talvelor.feedback.view.RateLayout;

import sylera.appcompat.app.FeedbackView;

public final class FeedbackRateListener implements RateLayout.OnRateChangedListener {

    public final FeedbackView feedbackView;

    public FeedbackRateListener(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
    }

    @Override
    public void onRate(int rating) {
        this.feedbackView.updateSubmitState();
    }
}
