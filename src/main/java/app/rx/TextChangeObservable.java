/*
 * Turns a TextView's text changes into an observable stream, and each subscription made through F
 * attaches its own TextChangeListener to the view. observer.g gets the current text once at
 * subscription and then the new text from each onTextChanged call, until k() turns true or a()
 * detaches the listener.
 */
package app.rx;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import hg.b_2;
import kg.l_2;

public class TextChangeObservable extends ObservableBase<CharSequence> {

  public final TextView view;

  public TextChangeObservable(final TextView view) {
    this.view = view;
  }

  @Override
  public void F(final l_2<? super CharSequence> observer) {
    final TextChangeListener listener = new TextChangeListener(view, observer);
    // The listener goes to observer.b before it is attached to the view, and the current text is
    // passed only after attaching.
    observer.b(listener);
    view.addTextChangedListener(listener);
    observer.g(view.getText());
  }

  public static class TextChangeListener extends b_2
          implements TextWatcher {
    public final TextView view;
    public final l_2<? super CharSequence> observer;

    public TextChangeListener(TextView view, final l_2<? super CharSequence> observer) {
      this.view = view;
      this.observer = observer;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                  final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
                              final int count) {
      // Once k() is true, changes are dropped even while the listener is still attached.
      if (k()) {
        return;
      }
      observer.g(s);
    }

    @Override
    public void afterTextChanged(final Editable charSequence) {
    }

    @Override
    public void a() {
      view.removeTextChangedListener(this);
    }
  }
}
