/*
 * AdMediation.create switches on this enum to choose an adapter.
 */
package ads.core;

/**
 * The kind of ad an AdItem asks for, which decides the mediation adapter that loads it.
 */
public enum AdType {
    /** Native ad built into the caller's layout. */
    NATIVE,
    /** Native ad that may carry a video cover. */
    NATIVE_VIDEO,
    /** Full-screen ad for a named position. */
    POSITIONED,
    /** Plain banner. */
    BASIC,
    BANNER,
    INTERSTITIAL,
    VIDEO,
    /** App-open ad. */
    OPEN;

    public boolean isFullScreen() {
        // These four types have no case in AdMediation.create, so they get no adapter.
        return this == POSITIONED || this == INTERSTITIAL || this == VIDEO || this == OPEN;
    }
}
