/*
 * Wraps a failure text. toString returns it unchanged, so the error prints as its message in logs
 * and string joins.
 */
package ads.core;

/**
 * Why an ad did not load or show.
 */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
