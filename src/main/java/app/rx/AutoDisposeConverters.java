package app.rx;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;
import r3.c_2;
import r3.d_2;
import r3.s_2;

public class AutoDisposeConverters {

  public static <T> d_2<T> scopeConverter(s_2 scope) {
    return c_2.b(scope);
  }

  /**
   * Disposes when the owner reaches the given lifecycle event.
   */
  public static <T> d_2<T> lifecycleConverterUntil(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    return c_2.b(AndroidLifecycleScopeProvider.from(lifecycleOwner, event));
  }

  public static <T> d_2<T> lifecycleConverter(LifecycleOwner lifecycleOwner) {
    // With no event given, AndroidLifecycleScopeProvider picks the end event that matches the
    // current state.
    return c_2.b(AndroidLifecycleScopeProvider.from(lifecycleOwner));
  }

  /** Same as lifecycleConverter: disposes at the owner's matching end event. */
  public static <T> d_2<T> forLifecycle(LifecycleOwner lifecycleOwner) {
    return lifecycleConverter(lifecycleOwner);
  }

  /** Disposes when the view model is cleared. */
  public static <T> d_2<T> forViewModel(s_2 viewModelScope) {
    return c_2.b(viewModelScope);
  }

  /** Same as lifecycleConverter, under AutoDispose's own name. */
  public static <T> d_2<T> autoDisposable(LifecycleOwner lifecycleOwner) {
    return lifecycleConverter(lifecycleOwner);
  }

}
