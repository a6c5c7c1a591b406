package app.lock.data;

import app.addon.AddonRepository;
import app.favorites.Favorites;
import app.history.HistoryDao;
import app.settings.data.SettingsRepository;
import inject.Factory;
import bookmark.BookmarkRepository;
import hn.a_2;

/**
 * Factory for AppDataSource. It never caches: every get() asks all five providers again and builds
 * a new repository.
 */
public final class AppDataRepositoryProvider implements Factory<AppDataSource> {
    public final a_2<BookmarkRepository> appRepoProvider;
    public final a_2<HistoryDao> intruderRepoProvider;
    public final a_2<Favorites> lockRepoProvider;
    public final a_2<AddonRepository> fakeIconRepoProvider;
    public final a_2<SettingsRepository> settingsProvider;

    public AppDataRepositoryProvider(a_2<BookmarkRepository> appRepoProvider, a_2<HistoryDao> intruderRepoProvider, a_2<Favorites> lockRepoProvider, a_2<AddonRepository> fakeIconRepoProvider, a_2<SettingsRepository> settingsProvider) {
        this.appRepoProvider = appRepoProvider;
        this.intruderRepoProvider = intruderRepoProvider;
        this.lockRepoProvider = lockRepoProvider;
        this.fakeIconRepoProvider = fakeIconRepoProvider;
        this.settingsProvider = settingsProvider;
    }

    /**
     * Static so a repository can be built directly from ready collaborators; the argument order
     * matches the AppDataRepository constructor.
     */
    public static AppDataRepository newInstance(BookmarkRepository bookmarkRepository, HistoryDao historyDao, Favorites lockAppRepository, AddonRepository addonRepository, SettingsRepository settingsRepository) {
        return new AppDataRepository(bookmarkRepository, historyDao, lockAppRepository, addonRepository, settingsRepository);
    }

    /**
     * Static factory with the same argument order as the constructor.
     */
    public static AppDataRepositoryProvider createProvider(a_2<BookmarkRepository> appRepoProvider, a_2<HistoryDao> intruderRepoProvider, a_2<Favorites> lockRepoProvider, a_2<AddonRepository> fakeIconRepoProvider, a_2<SettingsRepository> settingsProvider) {
        return new AppDataRepositoryProvider(appRepoProvider, intruderRepoProvider, lockRepoProvider, fakeIconRepoProvider, settingsProvider);
    }

    /**
     * Providers are read in constructor order: bookmarks, history, favorites, addons, settings.
     */
    @Override
    public AppDataRepository get() {
        return newInstance(
                this.appRepoProvider.get(),
                this.intruderRepoProvider.get(),
                this.lockRepoProvider.get(),
                this.fakeIconRepoProvider.get(),
                this.settingsProvider.get()
        );
    }
}
