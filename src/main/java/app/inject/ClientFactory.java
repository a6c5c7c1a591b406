/*
 * Adapts AppModule.createClient to the Factory interface. The context and the preference store
 * come from providers at get() time, and the built WebFilterManager is null-checked before it is
 * returned.
 */
package app.inject;

import android.content.Context;

import app.settings2.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import webfilter.WebFilterManager;

public final class ClientFactory implements Factory<WebFilterManager> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public ClientFactory(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public WebFilterManager get() {
    // Each get() call runs createClient again, including its background filter reload; any reuse
    // of one instance comes from the wrapper the caller puts around this factory.
    return createClient(module, contextProvider.get(), settingsProvider.get());
  }

  public static WebFilterManager createClient(AppModule instance, Context context,
      PreferenceStore settings) {
    // A null result throws a NullPointerException with this message instead of reaching the
    // injected code.
    return Preconditions.checkNotNull(instance.createClient(context, settings), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ClientFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new ClientFactory(module, contextProvider, settingsProvider);
  }
}
