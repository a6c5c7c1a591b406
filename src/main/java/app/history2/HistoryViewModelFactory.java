/*
 * Builds HistoryViewModel instances from three javax.inject Providers. get() asks each Provider
 * for a value on every call and passes all three to newInstance, so each call yields a new view
 * model. create wraps the Providers in a factory, and newInstance builds a view model straight
 * from values. Of the three values, the HistoryViewModel constructor keeps only the AppDataSource.
 */
package app.history2;

import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;
import app.settings2.PreferenceStore;
import inject.Factory;
import javax.inject.Provider;

public final class HistoryViewModelFactory implements Factory<HistoryViewModel> {
    public final Provider<AppDataSource> repositoryProvider;
    public final Provider<BookmarkStore2> schedulerProvider;
    public final Provider<PreferenceStore> settingsProvider;

    public HistoryViewModelFactory(Provider<AppDataSource> provider, Provider<BookmarkStore2> provider2, Provider<PreferenceStore> provider3) {
        this.repositoryProvider = provider;
        this.schedulerProvider = provider2;
        this.settingsProvider = provider3;
    }

    @Override
    public HistoryViewModel get() {
        return newInstance(this.repositoryProvider.get(), this.schedulerProvider.get(), this.settingsProvider.get());
    }

    public static HistoryViewModelFactory create(Provider<AppDataSource> provider, Provider<BookmarkStore2> provider2, Provider<PreferenceStore> provider3) {
        return new HistoryViewModelFactory(provider, provider2, provider3);
    }

    public static HistoryViewModel newInstance(AppDataSource appDataSource, BookmarkStore2 bookmarkStore, PreferenceStore settings) {
        return new HistoryViewModel(appDataSource, bookmarkStore, settings);
    }
}
