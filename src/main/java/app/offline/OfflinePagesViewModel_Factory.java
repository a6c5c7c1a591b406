/*
 * Builds OfflinePagesViewModel instances for injection. get draws a FileRepository from the
 * provider on each call and passes it to newInstance, so every get yields a new view model.
 */
package app.offline;

import files.FileRepository;

public final class OfflinePagesViewModel_Factory implements bn.h_2<OfflinePagesViewModel> {
  public final javax.inject.Provider<FileRepository> pageProvider;

  public OfflinePagesViewModel_Factory(javax.inject.Provider<FileRepository> pageProvider) {
    this.pageProvider = pageProvider;
  }

  @Override
  public OfflinePagesViewModel get() {
    return newInstance(pageProvider.get());
  }

  public static OfflinePagesViewModel_Factory create(javax.inject.Provider<FileRepository> pageProvider) {
    return new OfflinePagesViewModel_Factory(pageProvider);
  }

  /**
   * Constructs the view model directly from a given repository, without the provider.
   */
  public static OfflinePagesViewModel newInstance(FileRepository pageRepository) {
    return new OfflinePagesViewModel(pageRepository);
  }
}
