/*
 * Adapts AppModule.provideStorageDir to the Factory interface. On each get() it reads the context
 * and the preference store from their providers, builds a FeedCache through the module and rejects
 * a null result.
 */
package app.inject;

import android.content.Context;

import app.settings2.PreferenceStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import feed.FeedSource;

import javax.inject.Provider;

public final class StorageFactory implements Factory<FeedSource> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public final Provider<PreferenceStore> settingsProvider;

  public StorageFactory(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public FeedSource get() {
    // The preference store is fetched before the module call because the module reads the client
    // id and secret from it during construction, not later.
    return provideStorageDir(module, contextProvider.get(), settingsProvider.get());
  }

  public static FeedSource provideStorageDir(AppModule instance, Context context,
      PreferenceStore preferenceStore) {
    return Preconditions.checkNotNull(instance.provideStorageDir(context, preferenceStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StorageFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> settingsProvider) {
    return new StorageFactory(module, contextProvider, settingsProvider);
  }
}
