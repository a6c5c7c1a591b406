/*
 * Logs one summary line per feedback. sendFeedback counts the reasons marked selected and the
 * attached images, then writes them with kind and the category through AppLogger.logDefault. For
 * example, kind 1, two selected reasons, one image and category 4 give "feedback sent from 1: 2
 * reasons, 1 photos, category 4".
 */
package callbacks;

import android.app.Activity;

import java.util.List;

import app.config.AppLogger;
import feedback.ReasonType;
import listener.FeedbackListener;

/**
 * The listener handed to the send task with a feedback from the feedback screen. Its presence tells
 * the task that the send came from that screen, which is closed (and the thank-you dialog armed)
 * once the mail app has been opened. A feedback handed to it is recorded in the app log.
 */
public final class FeedbackSentCallback implements FeedbackListener {
    public final Activity activity;
    /** The screen the feedback came from (1: the feedback screen). */
    public final int kind;

    public FeedbackSentCallback(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void sendFeedback(String content, List<ReasonType> listTypes, List<String> images, int cat) {
        int selected = 0;
        // A null reason list counts as zero selected, and null images count as zero photos.
        if (listTypes != null) {
            for (ReasonType type : listTypes) {
                if (type.selected) {
                    selected++;
                }
            }
        }
        AppLogger.logDefault("feedback sent from " + kind + ": " + selected + " reasons, "
                + (images == null ? 0 : images.size()) + " photos, category " + cat);
    }
}
