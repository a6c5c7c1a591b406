package files;

import android.content.Context;

import inject.Factory;

/**
 * Each get() creates a new source. The source keeps only the application context of the provided
 * context.
 */
public final class DownloadsFileSourceFactory implements Factory<FileSource> {
    public final hn.a_2<Context> contextProvider;

    public DownloadsFileSourceFactory(hn.a_2<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DownloadsFileSource get() {
        return newSource(contextProvider.get());
    }

    public static DownloadsFileSource newSource(Context activity) {
        return new DownloadsFileSource(activity);
    }

    public static DownloadsFileSourceFactory create(hn.a_2<Context> contextProvider) {
        return new DownloadsFileSourceFactory(contextProvider);
    }

}
