/*
 * Declares the app-wide object graph. It has inject methods that fill the fields of specific
 * fragments and the Shell, and getters that hand out the shared stores and managers. It also has
 * two builders for narrower child graphs and a Factory that builds the whole graph from the
 * Application. DaggerAppComponent implements every method here, so each new method needs a
 * matching implementation there.
 */
package app.inject;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import app.adblock.ui.AdblockSettingsFragment;
import app.adblock.ui.CustomFiltersFragment;
import app.adblock.ui.SubscriptionsFragment;

import app.browser.urlbar.UrlInputFragment;

import app.browser3.BrowserFragment2;
import app.browser3.BrowserFragmentInjector;

import app.configstore.ConfigStoreApi;

import app.lock.data.AppDataSource;

import app.offline.OfflinePagesComponent;

import app.settings.PreferencesFragment;
import app.settings.ProxySettingsFragment;
import app.settings.SyncFragment;
import app.settings.WebsiteListFragment;
import app.settings.WebsiteSettingsFragment;

import app.settings2.PreferenceStore;

import app.tabs2.TabStore;

import app.webview.WebViewHandler;

import app.bookmark2.BookmarkStore2;

import feedback.ui.FeedbackFragment;

import jose.applock.Shell;

import webfilter.WebFilterManager;

public interface AppComponent {

    void inject(FeedbackFragment fragment);

    void inject(PreferencesFragment loginActivity);

    void inject(AdblockSettingsFragment mainActivity);

    void inject(CustomFiltersFragment fragment);

    void inject(SubscriptionsFragment service);

    /**
     * Named inject2 rather than inject, so callers holding a SyncFragment must use this name. The
     * implementation fills the fragment with the filter manager and the preference store.
     */
    void inject2(SyncFragment setupActivity);

    void inject(UrlInputFragment dialog);

    void inject(WebsiteListFragment dialog);

    void inject(WebsiteSettingsFragment provider);

    void inject(Shell shell);

    void inject(BrowserFragment2 browserFragment);

    void inject(ProxySettingsFragment receiver);

    /**
     * Returns a builder for the offline-pages child graph, which reuses this graph's context
     * provider instead of building its own.
     */
    OfflinePagesComponent.Provider newFeatureBuilder();

    BrowserFragmentInjector.Factory newBrowserBuilder();

    WebFilterManager getSessionManager();

    BookmarkStore2 getBillingClient();

    PreferenceStore getSettings();

    ConfigStoreApi getAppLockManager();

    WebViewHandler getStore();

    TabStore getProfileManager();

    AppDataSource getSyncManager();

    ViewModelProvider.Factory getViewModelFactory();

    interface Factory {

        AppComponent create(Application application);
    }
}
