/*
 * Adapts the ViewModelFactory constructor to the Factory interface. Each get() reads the current
 * class-to-provider map from its provider and wraps it in a new ViewModelFactory.
 */
package app.inject;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactoryProvider implements Factory<ViewModelFactory> {
  public final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators;

  public ViewModelFactoryProvider(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators) {
    this.creators = creators;
  }

  @Override
  public ViewModelFactory get() {
    // DaggerAppComponent passes viewModelCreators here and wraps this factory in DoubleCheck, and
    // getViewModelFactory returns its value through that wrapper.
    return newViewModelFactory(creators.get());
  }

  public static ViewModelFactory newViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    return new ViewModelFactory(creators);
  }

  public static ViewModelFactoryProvider create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creators) {
    return new ViewModelFactoryProvider(creators);
  }
}
