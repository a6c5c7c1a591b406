/*
 * Provider-backed factory that builds a FolderViewModel with a BookmarkStore2 taken from
 * repositoryProvider on every get call; create and newInstance are static shortcuts for the two
 * constructors.
 */
package app.bookmark;

import app.bookmark2.BookmarkStore2;

public final class FolderViewModel_Factory implements bn.h_2<FolderViewModel> {
  public final javax.inject.Provider<BookmarkStore2> repositoryProvider;

  public FolderViewModel_Factory(javax.inject.Provider<BookmarkStore2> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FolderViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static FolderViewModel_Factory create(javax.inject.Provider<BookmarkStore2> repositoryProvider) {
    return new FolderViewModel_Factory(repositoryProvider);
  }

  public static FolderViewModel newInstance(BookmarkStore2 repository) {
    return new FolderViewModel(repository);
  }
}
