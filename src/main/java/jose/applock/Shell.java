/*
 * Main browser activity that themes and localizes itself, builds a root layout, and on a fresh
 * start shows either the browser fragment or a WebView error fragment. onCreate injects the
 * settings and startup loader, starts a startup-config load whose result decides whether the
 * loader starts, and ties a keyboard-resize observer to the lifecycle. Key, focus, intent, attach
 * and configuration events are then relayed to the attached fragments that implement the matching
 * interfaces. The browser fragment is found by its class-name tag, which showInitialFragment sets
 * when adding it.
 */
package jose.applock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.m0_2;
import androidx.core.view.y_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentOnAttachListener;

import app.browser3.BrowserFragment;
import fragment.FragmentAttachListener;
import fragment.IntentHandler;
import fragment.PageSelectionListener;
import fragment.VisibilityListener;
import app.files.DeviceInfo;
import app.files.FeatureFlags;
import app.files.LocaleUtil;
import app.files.ThreadUtils;
import app.homepage.HomepageGenerator;
import app.inject.AppHooks;
import app.inject.ComponentLocator;
import app.log.Log2;
import model2.HistoryItem;
import app.proxy.ProxyController;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import app.rx.AutoDisposeConverters;
import app.update2.WebViewErrorFragment;
import util.FragmentNav;
import util.ThemeUtil;

import kg.n_2;

import java.util.ArrayList;
import java.util.List;

import jose.applock.common.SoftInputAssistObserver;

public class Shell extends FragmentActivity implements FragmentOnAttachListener {

    public SoftInputAssistObserver softInputAssistObserver;

    /**
     * Injected in onCreate; onConfigurationChanged relies on it already being set.
     */
    public PreferenceStore settings;

    public ProxyController startupLoader;

    /**
     * Holds the context exactly as passed to attachBaseContext, before any locale override; it
     * stays null until that call.
     */
    public Context baseContext = null;

    /**
     * Called through post from onCreate so the insets are read only after the root view is
     * attached.
     */
    public static void checkWindowInsets(final View view) {
        final m0_2 rootInsets = y_2.H(view);
        final boolean hasInsets =
                rootInsets != null
                        && rootInsets.e() != null;
        DeviceInfo.setEnabled(hasInsets);
    }

    @Override
    public void onAttachFragment(FragmentManager fm, Fragment f) {
        // forward every newly attached fragment to the fragments that listen for it
        for (final Fragment bf : getSupportFragmentManager().getFragments())
            if (bf instanceof FragmentAttachListener)
                ((FragmentAttachListener) bf).onFragmentAttached(fm, f);
    }

    @Override
    public void attachBaseContext(Context base) {
        baseContext = base;

        // Read through ComponentLocator because the injected settings field is still null this
        // early; a null or empty tag leaves the base context untouched.
        final String tag = ComponentLocator.getSettings().getLanguageTag();
        if (!TextUtils.isEmpty(tag)) {
            final Configuration configuration = new Configuration(base.getResources().getConfiguration());
            // Clearing the night bits leaves night mode undefined in the created context instead
            // of copying the current value.
            configuration.uiMode &= ~Configuration.UI_MODE_NIGHT_MASK;
            LocaleUtil.applyLocale(base, configuration, tag);

            LocaleUtil.applyConfiguration(configuration);
            // update base context
            base = base.createConfigurationContext(configuration);
        }

        super.attachBaseContext(base);
    }

    /**
     * lets the browser fragment handle key events before the activity does
     *
     * @param event key event
     * @return true if handled, otherwise false
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The fragment sees the event first only when it exists and m1() is true; if it returns
        // false, the activity's normal dispatch still runs.
        final BrowserFragment fragment = findBrowserFragment();
        if (fragment != null && fragment.m1())
            return fragment.handleKeyEvent(event)
                    || super.dispatchKeyEvent(event);

        return super.dispatchKeyEvent(event);
    }

    public void showInitialFragment() {
        setupSystemUi();

        // The browser needs a WebView package, so without one an error fragment is shown. The
        // browser fragment is tagged with its class name, which findBrowserFragment looks up; the
        // error fragment gets no tag.
        if (app.util2.WebViewUtils.getCurrentWebViewPackageInfo(this) != null)
            FragmentNav.showFragment(this, BrowserFragment.class, null, BrowserFragment.class.getName());
        else
            FragmentNav.showFragment(this, WebViewErrorFragment.class, WebViewErrorFragment.newArguments(1), null);
    }

    public BrowserFragment findBrowserFragment() {
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag(BrowserFragment.class.getName());
        return fragment instanceof BrowserFragment ? (BrowserFragment) fragment : null;
    }


    public void applySoftInputAssist(boolean autoResize) {
        if (softInputAssistObserver == null)
            return;

        softInputAssistObserver.setAutoResize(autoResize);
    }

    /**
     * Given to softInputAssistObserver as its listener in onCreate; each attached
     * PageSelectionListener fragment receives the keyboard visibility flag.
     */
    public final void notifySoftInputVisibility(boolean keyboardVisible) {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments)
            if (fragment instanceof PageSelectionListener)
                ((PageSelectionListener) fragment).onPageSelected(keyboardVisible);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log2.logTrace("BrowserApp::onConfigurationChanged, check shouldNightMode2Change");
        super.onConfigurationChanged(newConfig);

        final boolean nightModeTheme = ThemeUtil.isNightMode(this);
        // settings reports whether its stored mode differs from the current theme; when no change
        // is needed the method stops here.
        final boolean shouldNightModeChange = settings.shouldNightModeChange(nightModeTheme);
        if (!shouldNightModeChange)
            return;

        final boolean nightMode = settings.isNightMode();
        // After the theme is re-applied, each non-null attached fragment whose f1() is false and
        // that is a VisibilityListener receives the new night flag.
        setTheme(nightMode ? res.StyleIds.NIGHT_THEME : res.StyleIds.DAY_THEME);

        for (final Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && !fragment.f1() && fragment instanceof VisibilityListener)
                ((VisibilityListener) fragment).setVisible(nightMode);
        }
        Log2.logTrace("BrowserApp::shouldNightModeChange, setTheme. night: %s", nightMode);
    }

    @Override
    @SuppressLint("UnsafeExperimentalUsageWarning")
    public void onCreate(Bundle savedInstanceState) {
        final long startTime = SystemClock.elapsedRealtime();
        Log2.logTrace("Shell::onCreate");

        ComponentLocator.componentFrom(this).inject(this);

        boolean nightMode = ThemeUtil.isNightMode(this);
        // The result is discarded; the call is only made before isNightMode() is read.
        settings.shouldNightModeChange(nightMode);

        nightMode = settings.isNightMode();
        // The theme is set before super.onCreate so it is in force when the window and any
        // restored fragments are created.
        setTheme(nightMode ? res.StyleIds.NIGHT_THEME : res.StyleIds.DAY_THEME);

        super.onCreate(savedInstanceState);

        FrameLayout root = FragmentNav.createRootLayout(this);
        setContentView(root);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Removed again in onDestroy; while registered, onAttachFragment relays each attach to
        // listening fragments.
        fragmentManager.addFragmentOnAttachListener(this);

        // prepareStartup runs through this chain; its Boolean result reaches onLoadFinished, which
        // starts the loader only on true, and any error goes to Log2.logError.
        n_2.f(this::prepareStartup).k(ah.a_2.b()).i(jg.b_2.e()).l(AutoDisposeConverters.lifecycleConverter(this)).d(this::onLoadFinished, Log2::logError);

        // A null bundle means a fresh start, so seeding and adding the first fragment happen only
        // then; on recreation the fragment manager restores the existing fragments and only the
        // system UI is reapplied.
        if (savedInstanceState == null) {
            if (AppSettings.getInstance().shouldShowHomepage() || AppSettings.getInstance().shouldUpdateHomepage()) {
                ThreadUtils.runInBackgroundSafely(this::showStartupDialog);
            }


            // Seeds the four default sites once; storing version 1 makes later launches skip this
            // block.
            if (settings.getDefaultSitesVersion() < 1) {

                List<HistoryItem> items = new ArrayList<>();
                HistoryItem google = new HistoryItem("http://www.google.com/", "Google");
                HistoryItem youtube = new HistoryItem("https://www.youtube.com/", "Youtube");
                HistoryItem fb = new HistoryItem("http://www.facebook.com/", "Facebook");
                HistoryItem amazon = new HistoryItem("http://www.amazon.com/", "Amazon");
                items.add(google);
                items.add(youtube);
                items.add(fb);
                items.add(amazon);
                for (HistoryItem item : items) ComponentLocator.getSyncManager().saveApp(item);

                ComponentLocator.getSettings().setDefaultSitesVersion(1);

            }

            // add the main fragment directly
            showInitialFragment();
        } else {
            setupSystemUi();
        }

        // Created after the content view; applySoftInputAssist does nothing until this assignment.
        softInputAssistObserver = new SoftInputAssistObserver(this);
        softInputAssistObserver.setAutoResize(settings.isAutoResizeEnabled());
        softInputAssistObserver.setListener(this::notifySoftInputVisibility);
        getLifecycle().addObserver(softInputAssistObserver);

        AppHooks.attachActivity(this);

        root.post(() -> Shell.checkWindowInsets(root));

        Log2.logTrace("Shell::onCreate, cost time: %d", SystemClock.elapsedRealtime() - startTime);
    }

    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeFragmentOnAttachListener(this);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent == null)
            return;

        // Fragments are tried in the fragment manager's order, and the first IntentHandler
        // returning true ends the loop, so later handlers never see that intent.
        for (final Fragment fragment : getSupportFragmentManager().getFragments())
            if (fragment instanceof IntentHandler)
                if (((IntentHandler) fragment).handleIntent(intent))
                    break;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final BrowserFragment fragment = findBrowserFragment();
        if (fragment != null)
            fragment.onWindowFocusChanged(hasFocus);
    }

    public void onLoadFinished(Boolean flag) {
        if (!flag)
            return;

        startupLoader.start();
    }

    /**
     * Loads the loader's config and the cloud settings, then reports whether the loaded config is
     * enabled.
     */
    public Boolean prepareStartup() {
        startupLoader.getConfig().load();
        app.cloudconfig.CloudConfig.getInstance().load(app.remoteconfig.RemoteConfig.SETTINGS);

        return startupLoader.getConfig().isEnabled();
    }

    public Context getContextOrSelf() {
        // Falls back to the activity itself when attachBaseContext has not run yet.
        return baseContext == null ? this : baseContext;
    }

    public void showStartupDialog() {
        HomepageGenerator.buildHomepageUrl(this);
    }

    public final void setupSystemUi() {
        FeatureFlags.apply(this);
    }
}
