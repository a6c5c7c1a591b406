/*
 * Assigns the fragment's presenter field from outside the fragment.
 */
package app.offline;

public final class PresenterBinder {
   public static void setPresenter(OfflineCacheFragment fragment, OfflinePagesViewModel presenter) {
      fragment.presenter = presenter;
   }
}
