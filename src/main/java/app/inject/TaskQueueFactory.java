/*
 * Adapts AppModule.provideTaskQueue to the Factory interface. It needs no providers, because the
 * module fetches its inputs through ComponentLocator.
 */
package app.inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import suggestions.SuggestionRepository;

public final class TaskQueueFactory implements Factory<SuggestionRepository> {
  public final AppModule module;

  public TaskQueueFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public SuggestionRepository get() {
    // Each call builds a new SuggestionRepository; DaggerAppComponent wraps this factory in
    // DoubleCheck.
    return provideTaskQueue(module);
  }

  public static SuggestionRepository provideTaskQueue(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideTaskQueue(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static TaskQueueFactory create(AppModule module) {
    return new TaskQueueFactory(module);
  }
}
