/*
 * Static setters that assign a FeedbackFragment's syncManager and presenter fields from outside by
 * writing those public fields directly.
 */
package feedback.ui;

import app.settings2.PreferenceStore;

import feed.FeedSource;

/**
 * @noinspection unused
 */
public final class FeedbackFragmentHelper {
    public static void setSyncManager(FeedbackFragment fragment, FeedSource source) {
        fragment.syncManager = source;
    }

    public static void setPresenter(FeedbackFragment fragment, PreferenceStore store) {
        fragment.presenter = store;
    }
}
