package app.rx;

import android.widget.TextView;

public class TextChangeObservables {

  /**
   * Listens to {@link TextView} changes and dispatches values.
   *
   * @param textView the view to observe
   * @return the observable to observe the view
   */
  public static ObservableBase<CharSequence> textChanges(
          final TextView textView) {

    // Each call makes a new observable, and every subscription adds its own listener.
    return new TextChangeObservable(textView);
  }
}
