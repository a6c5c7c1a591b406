/*
 * Builds BookmarkViewModel instances from two injected providers. create stores the providers, and
 * each get() pulls an AppDataSource and a BookmarkStore2 from them and passes both to newInstance,
 * which calls the constructor.
 */
package bookmark2;

import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;

import inject.Factory;

import javax.inject.Provider;

public final class BookmarkViewModel_Factory implements Factory<BookmarkViewModel> {
  public final Provider<AppDataSource> repositoryProvider;

  public final Provider<BookmarkStore2> bookmarkRepositoryProvider;

  public BookmarkViewModel_Factory(Provider<AppDataSource> repositoryProvider,
      Provider<BookmarkStore2> bookmarkRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
  }

  @Override
  public BookmarkViewModel get() {
    // The providers are queried on every get() call rather than at construction, so each instance
    // receives whatever the providers return at that moment.
    return newInstance(repositoryProvider.get(), bookmarkRepositoryProvider.get());
  }

  public static BookmarkViewModel_Factory create(
      Provider<AppDataSource> repositoryProvider,
      Provider<BookmarkStore2> bookmarkRepositoryProvider) {
    return new BookmarkViewModel_Factory(repositoryProvider, bookmarkRepositoryProvider);
  }

  public static BookmarkViewModel newInstance(AppDataSource repository,
      BookmarkStore2 bookmarkRepository) {
    return new BookmarkViewModel(repository, bookmarkRepository);
  }
}
