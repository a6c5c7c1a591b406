/*
 * Carries two strings, a title and a message, from the task that produced them to the screen that
 * shows them. Both are set once and may be null.
 */
package ads;

/**
 * The text of a finished task's result (a title and a summary such as the size cleaned), kept
 * for the result screen that shows it beside an ad.
 */
public class AdFiller {
    public final String title;
    public final String message;

    public AdFiller(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
