/*
 * Supplies UserAgentViewModel through the injection Factory interface. It holds providers for the
 * agent data source, the config store and the preference store. Each get call takes one value from
 * each provider and hands them to newInstance, which calls the constructor in that same order.
 * create is a static way to build the factory from the three providers.
 */
package app.settings3;

import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import javax.inject.Provider;
import app.settings2.PreferenceStore;

import inject.Factory;

public final class UserAgentViewModelFactory implements Factory<UserAgentViewModel> {
  public final Provider<AppDataSource> agentRepositoryProvider;

  public final Provider<ConfigStoreApi> storeProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public UserAgentViewModelFactory(Provider<AppDataSource> agentRepositoryProvider,
      Provider<ConfigStoreApi> storeProvider, Provider<PreferenceStore> settingsProvider) {
    this.agentRepositoryProvider = agentRepositoryProvider;
    this.storeProvider = storeProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public UserAgentViewModel get() {
    // A new view model is built on every call; this factory keeps no instance.
    return newInstance(agentRepositoryProvider.get(), storeProvider.get(), settingsProvider.get());
  }

  public static UserAgentViewModel newInstance(AppDataSource agentRepository, ConfigStoreApi store,
      PreferenceStore settings) {
    return new UserAgentViewModel(agentRepository, store, settings);
  }

  public static UserAgentViewModelFactory create(
      Provider<AppDataSource> agentRepositoryProvider, Provider<ConfigStoreApi> storeProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new UserAgentViewModelFactory(agentRepositoryProvider, storeProvider, settingsProvider);
  }
}
