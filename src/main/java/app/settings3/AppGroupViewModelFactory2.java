/*
 * Supplies AppGroupViewModel through the injection Factory interface. Each get call takes one
 * ConfigStoreApi and one PreferenceStore from the held providers and hands them to newInstance,
 * which constructs the view model; create is a static way to build the factory from the same two
 * providers.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import javax.inject.Provider;
import app.settings2.PreferenceStore;

import inject.Factory;

public final class AppGroupViewModelFactory2 implements Factory<AppGroupViewModel> {
  public final Provider<ConfigStoreApi> storeProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public AppGroupViewModelFactory2(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AppGroupViewModel get() {
    return newInstance(storeProvider.get(), settingsProvider.get());
  }

  /**
   * Argument order matches the AppGroupViewModel constructor: store first, then settings.
   */
  public static AppGroupViewModel newInstance(ConfigStoreApi store, PreferenceStore settings) {
    return new AppGroupViewModel(store, settings);
  }

  public static AppGroupViewModelFactory2 create(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new AppGroupViewModelFactory2(storeProvider, settingsProvider);
  }
}
