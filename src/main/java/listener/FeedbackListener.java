/*
 * The single callback through which the feedback screen hands over what the user typed, chose and
 * attached.
 */
package listener;

import java.util.List;

import feedback.ReasonType;

/**
 * Receives a feedback from the feedback screen: the user's text, the reasons (each with its
 * selected flag), the paths of the attached photos, and a category (the star rating, or -1).
 */
public interface FeedbackListener {
    void sendFeedback(String content, List<ReasonType> listTypes, List<String> images, int cat);
}
