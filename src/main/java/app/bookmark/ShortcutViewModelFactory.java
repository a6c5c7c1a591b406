/*
 * Supplies ShortcutViewModel instances built from a Provider of BookmarkStore2, either through
 * get() or through the static newInstance.
 */
package app.bookmark;

import app.bookmark2.BookmarkStore2;

public final class ShortcutViewModelFactory implements bn.h_2<ShortcutViewModel> {

  public final javax.inject.Provider<BookmarkStore2> provider;

  public ShortcutViewModelFactory(javax.inject.Provider<BookmarkStore2> provider) {
    this.provider = provider;
  }

  public static ShortcutViewModel newInstance(BookmarkStore2 repository) {
    return new ShortcutViewModel(repository);
  }

  public static ShortcutViewModelFactory create(javax.inject.Provider<BookmarkStore2> provider) {
    return new ShortcutViewModelFactory(provider);
  }

  /**
   * Each call asks the provider again and wraps whatever store it returns in a new view model.
   */
  @Override
  public ShortcutViewModel get() {
    return newInstance(provider.get());
  }
}
