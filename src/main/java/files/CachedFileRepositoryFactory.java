/*
 * Injection factory that builds a CachedFileRepository around the FileSource its provider returns.
 * Each get call asks the provider again and creates a fresh repository with its own empty cache.
 */
package files;

import inject.Factory;

public final class CachedFileRepositoryFactory implements Factory<FileRepository> {
    public final javax.inject.Provider<FileSource> sourceProvider;

    public CachedFileRepositoryFactory(javax.inject.Provider<FileSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public CachedFileRepository get() {
        return createRepository(sourceProvider.get());
    }

    public static CachedFileRepository createRepository(FileSource source) {
        return new CachedFileRepository(source);
    }

    public static CachedFileRepositoryFactory create(javax.inject.Provider<FileSource> sourceProvider) {
        return new CachedFileRepositoryFactory(sourceProvider);
    }

}
