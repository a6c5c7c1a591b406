package navigation;

/**
 * A screen that handles the back key itself: true when it did, false to let the activity go back.
 */
public interface BackPressListener {
    boolean onBackPressed();
}
