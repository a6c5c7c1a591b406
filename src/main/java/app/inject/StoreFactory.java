/*
 * Adapts AppModule.provideStore to the Factory interface. Each get() pulls the context, builds a
 * WebViewHandler over the application context and null-checks it.
 */
package app.inject;

import android.content.Context;

import app.webview.WebViewHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StoreFactory implements Factory<WebViewHandler> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public StoreFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public WebViewHandler get() {
    return provideStore(module, contextProvider.get());
  }

  /**
   * The module reads getApplicationContext() from the given context, so the handler holds the
   * application context even when another Context is supplied.
   */
  public static WebViewHandler provideStore(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideStore(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static StoreFactory create(AppModule module, Provider<Context> contextProvider) {
    return new StoreFactory(module, contextProvider);
  }
}
