package navigation;

/**
 * A vault screen that a vault task is started from and reports back to (see
 * gesture.BackPressListener); the back key itself goes through PrivateFolderActivity.BackPressListener.
 */
public interface BackPressListener extends gesture.BackPressListener {
}
