/*
 * Supplies ProxySelectionViewModel through the injection Factory interface. Each get call takes
 * one ConfigStoreApi and one PreferenceStore from its providers and passes them to newInstance,
 * which calls the constructor; create builds the factory from the same two providers.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import javax.inject.Provider;
import app.settings2.PreferenceStore;

import inject.Factory;

public final class ProxySelectionViewModelFactory implements Factory<ProxySelectionViewModel> {
  public final Provider<ConfigStoreApi> storeProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public ProxySelectionViewModelFactory(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public ProxySelectionViewModel get() {
    // Providers are asked anew on each call, so every get returns a new view model.
    return newInstance(storeProvider.get(), settingsProvider.get());
  }

  public static ProxySelectionViewModel newInstance(ConfigStoreApi store,
      PreferenceStore settings) {
    return new ProxySelectionViewModel(store, settings);
  }

  public static ProxySelectionViewModelFactory create(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new ProxySelectionViewModelFactory(storeProvider, settingsProvider);
  }
}
