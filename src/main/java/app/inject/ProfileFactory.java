/*
 * Adapts AppModule.provideStorage to the Factory interface, reading the context from its provider
 * on each get() and null-checking the result.
 */
package app.inject;

import android.content.Context;

import app.tabs2.TabStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the TabStore rooted at the tabs directory from CacheFiles.
 */
public final class ProfileFactory implements Factory<TabStore> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public ProfileFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TabStore get() {
    // DaggerAppComponent wraps this in DoubleCheck as tabStore, which BrowserFragment2 and the
    // browser presenter both receive.
    return provideStorage(module, contextProvider.get());
  }

  public static TabStore provideStorage(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideStorage(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ProfileFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ProfileFactory(module, contextProvider);
  }
}
