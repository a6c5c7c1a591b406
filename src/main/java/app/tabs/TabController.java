/*
 * Contract for a tab that keeps its own navigation stack. It covers loading and history moves,
 * pause, resume and timers, saving and restoring state, and queries on the current page such as
 * URL, title, favicon, certificate and progress. TabManager implements it over a list of web
 * views.
 */
package app.tabs;

import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.os.Bundle;

import app.tab.ConfigurableWebView;

public interface TabController {

    void syncCurrentTab();

    boolean isLoading();

    SslCertificate getCertificate();

    Bundle saveState();

    void clearTabs();

    void ensureWebView();

    void onResume();

    void focusWebView();

    void goBack();

    void activate();

    boolean isPaused();

    long getLastActiveTime();

    void resumeTimers();

    void reload();

    Bitmap getFavicon();

    void loadUrlWithFlags(final String url, final int flags);

    int getId();

    void loadUrl(String url);

    ConfigurableWebView getCurrentWebView();

    void restoreState();

    String getCurrentUrl();

    void prepareAround(final int currentIndex);

    boolean canGoForward();

    boolean canGoBack();

    void stopLoading();

    String getTitle();

    void onPause();

    void goForward();
}
