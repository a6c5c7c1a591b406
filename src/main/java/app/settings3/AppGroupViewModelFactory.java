/*
 * Builds PageViewModel instances for the injection Factory interface. The factory keeps providers
 * for the config store and the preference store. Each get call takes one value from each provider
 * and passes both to newInstance, which calls the PageViewModel constructor.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import javax.inject.Provider;
import app.settings2.PreferenceStore;

import inject.Factory;

public final class AppGroupViewModelFactory implements Factory<PageViewModel> {
  public final Provider<ConfigStoreApi> storeProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public AppGroupViewModelFactory(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PageViewModel get() {
    // Both providers are asked again on every call, so each get builds a fresh PageViewModel.
    return newInstance(storeProvider.get(), settingsProvider.get());
  }

  public static PageViewModel newInstance(ConfigStoreApi store, PreferenceStore settings) {
    return new PageViewModel(store, settings);
  }

  public static AppGroupViewModelFactory create(Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new AppGroupViewModelFactory(storeProvider, settingsProvider);
  }
}
