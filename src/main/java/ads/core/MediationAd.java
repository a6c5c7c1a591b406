package ads.core;

import android.app.Activity;

/**
 * An adapter for a full-screen ad: it loads first and is shown later.
 */
public abstract class MediationAd extends AdMediation {
    /** Whether a loading screen may be shown before the ad. */
    public boolean loadingEnabled = true;
    /** How long the loading screen may stay, in milliseconds. */
    public long loadingTimeout;

    public interface ShowListener {
        void onShowResult(boolean result);
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, ShowListener listener);
}
