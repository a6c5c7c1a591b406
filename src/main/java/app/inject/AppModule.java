/*
 * Holds the construction steps for app-wide objects that need file paths, preferences or the
 * application context. Each method builds one new object. The generated factory classes call these
 * methods and null-check what they return.
 */
package app.inject;

import android.app.Application;
import android.content.Context;

import app.files.CacheFiles;
import app.files.ThreadUtils;

import app.proxy.ProxyConfig;
import app.proxy.ProxyController;

import app.settings2.PreferenceStore;

import app.tabs2.TabStore;

import app.webview.WebViewHandler;
import app.webview.WebViewHandlerImpl;

import contexts.ApplicationContextHolder;
import contexts.ContextAdapter;

import feed.FeedCache;
import feed.FeedSource;

import search.SearchProvider;
import search.suggestion.SuggestionProviderHolder;

import suggestions.SuggestionRepository;

import webfilter.WebFilterManager;

public class AppModule {

    public WebFilterManager createClient(Context context, PreferenceStore settings) {
        // The filter-enabled flag is read once here, so the manager starts with whatever the
        // preference held when it was built.
        WebFilterManager sessionManager = WebFilterManager.create(context, CacheFiles.getCustomFilterPath(context), CacheFiles.getSubscribedFilePath(context), settings.isFilterEnabled());
        // Filter reloading is handed to ThreadUtils.runInBackgroundSafely as a method reference
        // rather than called inline before the return.
        ThreadUtils.runInBackgroundSafely(sessionManager::reloadAllFilters);
        return sessionManager;
    }

    public WebViewHandler provideStore(Context context) {
        // Only the application context is wrapped, never the passed context itself, so an Activity
        // passed here is not held by the handler.
        return new WebViewHandlerImpl(new ContextAdapter(new ApplicationContextHolder(context.getApplicationContext())));
    }

    public TabStore provideStorage(Context context) {
        return new TabStore(CacheFiles.getTabsDir(context));
    }

    public FeedSource provideStorageDir(Context context, PreferenceStore preferenceStore) {
        return new FeedCache(context, preferenceStore.getClientId(), preferenceStore.getClientSecret(), CacheFiles.getExternalFilePath(context, "syncing", "storages.txt"), CacheFiles.getExternalFilePath(context, "syncing", "temp"));
    }

    public SuggestionRepository provideTaskQueue() {
        // Gets its two dependencies through ComponentLocator, which reads
        // BaseApplication.getInstance(). That instance must therefore be in place whenever this
        // repository is built.
        return new SuggestionRepository(new SearchProvider(ComponentLocator.getSyncManager(), ComponentLocator.getBillingClient()), new SuggestionProviderHolder());
    }

    public ProxyController provideProxyConfig(Context context) {
        return new ProxyController(new ProxyConfig(CacheFiles.getExternalFilePath(context, "proxy", "config.txt")));
    }

    public Context provideAppContext(Application application) {
        return application.getApplicationContext();
    }

}
