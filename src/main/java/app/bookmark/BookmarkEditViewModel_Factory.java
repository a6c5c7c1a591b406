/*
 * Supplies BookmarkEditViewModel instances for injection. The factory keeps one provider per
 * constructor dependency, and each get pulls from both providers and builds a new view model
 * through newInstance. create is a static shortcut to the constructor.
 */
package app.bookmark;

import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;

public final class BookmarkEditViewModel_Factory implements bn.h_2<BookmarkEditViewModel> {
  public final javax.inject.Provider<AppDataSource> eventBusProvider;

  public final javax.inject.Provider<BookmarkStore2> repositoryProvider;

  public BookmarkEditViewModel_Factory(javax.inject.Provider<AppDataSource> eventBusProvider,
      javax.inject.Provider<BookmarkStore2> repositoryProvider) {
    this.eventBusProvider = eventBusProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BookmarkEditViewModel get() {
    return newInstance(eventBusProvider.get(), repositoryProvider.get());
  }

  public static BookmarkEditViewModel_Factory create(javax.inject.Provider<AppDataSource> eventBusProvider,
      javax.inject.Provider<BookmarkStore2> repositoryProvider) {
    return new BookmarkEditViewModel_Factory(eventBusProvider, repositoryProvider);
  }

  public static BookmarkEditViewModel newInstance(AppDataSource eventBus,
      BookmarkStore2 bookmarkRepository) {
    return new BookmarkEditViewModel(eventBus, bookmarkRepository);
  }
}
