/*
 * Builds ModeViewModel instances from injected providers for the repository and the settings
 * store.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.settings2.PreferenceStore;

public final class ModeViewModelFactory implements bn.h_2<ModeViewModel> {

  public final javax.inject.Provider<ConfigStoreApi> repositoryProvider;
  public final javax.inject.Provider<PreferenceStore> settingsProvider;

  public ModeViewModelFactory(javax.inject.Provider<ConfigStoreApi> repository, javax.inject.Provider<PreferenceStore> settings) {
    repositoryProvider = repository;
    settingsProvider = settings;
  }

  @Override
  public ModeViewModel get() {
    return newInstance(repositoryProvider.get(), settingsProvider.get());
  }

  public static ModeViewModel newInstance(ConfigStoreApi repository, PreferenceStore settings) {
    return new ModeViewModel(repository, settings);
  }

  public static ModeViewModelFactory create(javax.inject.Provider<ConfigStoreApi> repository, javax.inject.Provider<PreferenceStore> settings) {
    // Only wraps the providers; nothing is resolved until get is called.
    return new ModeViewModelFactory(repository, settings);
  }

}
