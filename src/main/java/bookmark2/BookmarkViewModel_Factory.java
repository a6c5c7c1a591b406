package bookmark2;

import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;

import inject.Factory;

import hn.a_2;

/**
 * get() reads both providers on every call and builds a new BookmarkViewModel each time.
 */
public final class BookmarkViewModel_Factory implements Factory<BookmarkViewModel> {
  public final a_2<AppDataSource> repositoryProvider;

  public final a_2<BookmarkStore2> bookmarkRepositoryProvider;

  public BookmarkViewModel_Factory(a_2<AppDataSource> repositoryProvider,
      a_2<BookmarkStore2> bookmarkRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
  }

  @Override
  public BookmarkViewModel get() {
    return newInstance(repositoryProvider.get(), bookmarkRepositoryProvider.get());
  }

  public static BookmarkViewModel_Factory create(
      a_2<AppDataSource> repositoryProvider,
      a_2<BookmarkStore2> bookmarkRepositoryProvider) {
    return new BookmarkViewModel_Factory(repositoryProvider, bookmarkRepositoryProvider);
  }

  /**
   * Argument order must match BookmarkViewModel's constructor: the data source first, then the
   * bookmark store.
   */
  public static BookmarkViewModel newInstance(AppDataSource repository,
      BookmarkStore2 bookmarkRepository) {
    return new BookmarkViewModel(repository, bookmarkRepository);
  }
}
