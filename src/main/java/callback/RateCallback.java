/*
 * Has one method, so a lambda can serve as the callback.
 */
package callback;

/**
 * Told how many stars the user gave in the rating dialog when the rating is submitted.
 */
public interface RateCallback {
    void onStarsSelected(int stars);
}
