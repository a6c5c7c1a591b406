package files;

import inject.Factory;

/**
 * Each get() builds a new repository from the provider's current source, so each one has its own
 * cache.
 */
public final class CachedFileRepositoryFactory implements Factory<FileRepository> {
    public final hn.a_2<FileSource> sourceProvider;

    public CachedFileRepositoryFactory(hn.a_2<FileSource> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public CachedFileRepository get() {
        return createRepository(sourceProvider.get());
    }

    public static CachedFileRepository createRepository(FileSource source) {
        return new CachedFileRepository(source);
    }

    public static CachedFileRepositoryFactory create(hn.a_2<FileSource> sourceProvider) {
        return new CachedFileRepositoryFactory(sourceProvider);
    }

}
