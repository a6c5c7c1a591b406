/*
 * Injection factory that builds a DownloadsFileSource from the Context its provider returns. Each
 * get call asks the provider again and creates a new source, which picks its search directories
 * from that context.
 */
package files;

import android.content.Context;

import inject.Factory;

public final class DownloadsFileSourceFactory implements Factory<FileSource> {
    public final javax.inject.Provider<Context> contextProvider;

    public DownloadsFileSourceFactory(javax.inject.Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DownloadsFileSource get() {
        return newSource(contextProvider.get());
    }

    public static DownloadsFileSource newSource(Context activity) {
        return new DownloadsFileSource(activity);
    }

    public static DownloadsFileSourceFactory create(javax.inject.Provider<Context> contextProvider) {
        return new DownloadsFileSourceFactory(contextProvider);
    }

}
