/*
 * Holds the consent state as three values, with "no answer" kept apart from either choice.
 */
package ads;

/**
 * The user's answer to the ad consent dialog. UNKNOWN until the dialog has been answered.
 */
public enum AdPersonalization {
    UNKNOWN,
    PERSONALIZED,
    NON_PERSONALIZED
}
