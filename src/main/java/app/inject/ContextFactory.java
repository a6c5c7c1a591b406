/*
 * Wraps AppModule.provideAppContext as a Factory. It takes the Application from its provider and
 * returns that application's getApplicationContext(), null-checked.
 */
package app.inject;

import android.app.Application;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Factory<Context> {
  public final AppModule module;

  public final Provider<Application> applicationProvider;

  public ContextFactory(AppModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    // Every other context-based factory in DaggerAppComponent receives this factory's DoubleCheck
    // wrapper. The Context they see is therefore derived from the Application, not from any
    // Activity.
    return provideAppContext(module, applicationProvider.get());
  }

  public static Context provideAppContext(AppModule instance, Application application) {
    return Preconditions.checkNotNull(instance.provideAppContext(application), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ContextFactory create(AppModule module, Provider<Application> applicationProvider) {
    return new ContextFactory(module, applicationProvider);
  }
}
