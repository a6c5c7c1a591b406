/*
 * Lets a screen ask any ad holder whether it can show now and have it fetch again, without knowing
 * the ad's kind.
 */
package ads;

/**
 * A screen part that holds an ad: it tells whether its ad is ready and can request a new one.
 */
public interface AdFragment {
    boolean isReady();

    /**
     * Requests a new ad; the listener, if given, is told when the request ends.
     */
    void refresh(Runnable onDone);
}
