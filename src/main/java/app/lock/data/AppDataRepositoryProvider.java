/*
 * Dependency-injection factory for AppDataSource. It holds a Provider for each of the five stores.
 * Each call to get() asks every provider for an instance and builds a new AppDataRepository from
 * them, so whether instances are shared is up to the providers. The static helpers create the
 * repository or the factory directly, taking their arguments in the same order as
 * AppDataRepository's constructor.
 */
package app.lock.data;

import app.addon.AddonRepository;
import app.favorites.Favorites;
import app.history.HistoryDao;
import app.settings.data.SettingsRepository;
import inject.Factory;
import bookmark.BookmarkRepository;
import javax.inject.Provider;

public final class AppDataRepositoryProvider implements Factory<AppDataSource> {
    public final Provider<BookmarkRepository> appRepoProvider;
    public final Provider<HistoryDao> intruderRepoProvider;
    public final Provider<Favorites> lockRepoProvider;
    public final Provider<AddonRepository> fakeIconRepoProvider;
    public final Provider<SettingsRepository> settingsProvider;

    public AppDataRepositoryProvider(Provider<BookmarkRepository> appRepoProvider, Provider<HistoryDao> intruderRepoProvider, Provider<Favorites> lockRepoProvider, Provider<AddonRepository> fakeIconRepoProvider, Provider<SettingsRepository> settingsProvider) {
        this.appRepoProvider = appRepoProvider;
        this.intruderRepoProvider = intruderRepoProvider;
        this.lockRepoProvider = lockRepoProvider;
        this.fakeIconRepoProvider = fakeIconRepoProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Takes the stores in constructor order: bookmarks, history, favorites, add-ons, settings.
     */
    public static AppDataRepository newInstance(BookmarkRepository bookmarkRepository, HistoryDao historyDao, Favorites lockAppRepository, AddonRepository addonRepository, SettingsRepository settingsRepository) {
        return new AppDataRepository(bookmarkRepository, historyDao, lockAppRepository, addonRepository, settingsRepository);
    }

    /**
     * Builds a factory from the five providers without calling any of them; they are first called
     * in get().
     */
    public static AppDataRepositoryProvider createProvider(Provider<BookmarkRepository> appRepoProvider, Provider<HistoryDao> intruderRepoProvider, Provider<Favorites> lockRepoProvider, Provider<AddonRepository> fakeIconRepoProvider, Provider<SettingsRepository> settingsProvider) {
        return new AppDataRepositoryProvider(appRepoProvider, intruderRepoProvider, lockRepoProvider, fakeIconRepoProvider, settingsProvider);
    }

    @Override
    public AppDataRepository get() {
        // The five providers are called in field order, and the repository is built each time
        // get() is called.
        return newInstance(
                this.appRepoProvider.get(),
                this.intruderRepoProvider.get(),
                this.lockRepoProvider.get(),
                this.fakeIconRepoProvider.get(),
                this.settingsProvider.get()
        );
    }
}
