/*
 * A Factory for BrowserPresenter that holds one Provider per constructor argument. The constructor
 * and create only store the providers, and nothing is resolved until get. get calls each provider
 * once, in the presenter's argument order, and passes the results straight to the constructor.
 * Every get therefore builds a new presenter; whether the host, stores and other values are shared
 * between presenters depends on what the providers return.
 */
package app.browser3;

import javax.inject.Provider;

import app.bookmark2.BookmarkStore2;
import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.settings2.PreferenceStore;
import app.tabs2.TabStore;
import feed.FeedSource;
import inject.Factory;
import suggestions.SuggestionRepository;
import webfilter.WebFilterManager;

/**
 * Builds a {@link BrowserPresenter} from the values its providers give at the time of get().
 */
public final class BrowserPresenterFactory implements Factory<BrowserPresenter> {

    /**
     * Kept as providers rather than values, so the instances are looked up when get is called, not
     * when the factory is made.
     */
    public final Provider<BrowserHost> hostProvider;
    public final Provider<PreferenceStore> prefsProvider;
    public final Provider<AppDataSource> appDataProvider;
    public final Provider<ConfigStoreApi> siteStoreProvider;
    public final Provider<WebFilterManager> filterManagerProvider;
    public final Provider<FeedSource> feedSourceProvider;
    public final Provider<BookmarkStore2> bookmarksProvider;
    public final Provider<SuggestionRepository> suggestionsProvider;
    public final Provider<TabStore> tabStoreProvider;

    public BrowserPresenterFactory(Provider<BrowserHost> hostProvider, Provider<PreferenceStore> prefsProvider,
                                   Provider<AppDataSource> appDataProvider, Provider<ConfigStoreApi> siteStoreProvider,
                                   Provider<WebFilterManager> filterManagerProvider, Provider<FeedSource> feedSourceProvider,
                                   Provider<BookmarkStore2> bookmarksProvider, Provider<SuggestionRepository> suggestionsProvider,
                                   Provider<TabStore> tabStoreProvider) {
        this.hostProvider = hostProvider;
        this.prefsProvider = prefsProvider;
        this.appDataProvider = appDataProvider;
        this.siteStoreProvider = siteStoreProvider;
        this.filterManagerProvider = filterManagerProvider;
        this.feedSourceProvider = feedSourceProvider;
        this.bookmarksProvider = bookmarksProvider;
        this.suggestionsProvider = suggestionsProvider;
        this.tabStoreProvider = tabStoreProvider;
    }

    /**
     * The providers are called in the BrowserPresenter constructor's parameter order; no two
     * parameters share a type, so a swapped argument would not compile.
     */
    @Override
    public BrowserPresenter get() {
        return new BrowserPresenter(hostProvider.get(), prefsProvider.get(), appDataProvider.get(), siteStoreProvider.get(),
                filterManagerProvider.get(), feedSourceProvider.get(), bookmarksProvider.get(), suggestionsProvider.get(),
                tabStoreProvider.get());
    }

    /**
     * Static counterpart of the constructor, taking the same providers in the same order.
     */
    public static BrowserPresenterFactory create(Provider<BrowserHost> hostProvider, Provider<PreferenceStore> prefsProvider,
                                                 Provider<AppDataSource> appDataProvider, Provider<ConfigStoreApi> siteStoreProvider,
                                                 Provider<WebFilterManager> filterManagerProvider, Provider<FeedSource> feedSourceProvider,
                                                 Provider<BookmarkStore2> bookmarksProvider, Provider<SuggestionRepository> suggestionsProvider,
                                                 Provider<TabStore> tabStoreProvider) {
        return new BrowserPresenterFactory(hostProvider, prefsProvider, appDataProvider, siteStoreProvider, filterManagerProvider,
                feedSourceProvider, bookmarksProvider, suggestionsProvider, tabStoreProvider);
    }
}
