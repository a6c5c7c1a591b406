/*
 * Wraps AppModule.provideProxyConfig as a Factory. It pulls the context from its provider on each
 * get() and rejects a null ProxyController with a NullPointerException.
 */
package app.inject;

import android.content.Context;

import app.proxy.ProxyController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ConfigFactory implements Factory<ProxyController> {
  public final AppModule module;

  public final Provider<Context> contextProvider;

  public ConfigFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProxyController get() {
    // Builds a new ProxyController reading proxy/config.txt on each call. DaggerAppComponent wraps
    // this factory in DoubleCheck before handing the controller to the Shell and the proxy
    // settings screen.
    return provideProxyConfig(module, contextProvider.get());
  }

  public static ProxyController provideProxyConfig(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideProxyConfig(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ConfigFactory create(AppModule module, Provider<Context> contextProvider) {
    return new ConfigFactory(module, contextProvider);
  }
}
