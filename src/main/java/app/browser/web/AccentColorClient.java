/*
 * Keeps an accent color for each domain and reports it to the listener for the tab's page.
 * onPageStarted applies a stored color, or falls back to the default accent. onProgressChanged
 * (past 70%) and onPageFinished call scheduleAccentColor, which reserves the domain with a 0 entry
 * and, 200 ms later, samples the rendered background through applyAccentColor and stores the
 * result. All these paths share accentCache, keyed by the host string from extractHost, where 0
 * means no usable color. Internal pages never get a sampled color and report 0.
 */
package app.browser.web;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import app.settings2.PreferenceStore;
import app.storage2.PermissionCache;
import app.tab.ConfigurableWebView;
import app.util2.WebViewUtils;
import templates.HtmlTemplates;
import res.ColorRes;
import util.ResourceUtils;
import webclient.BaseWebViewClient;

/**
 * Samples the color of the loaded page and applies it as the accent color
 * of the tab, reporting it to the callback.
 */
public class AccentColorClient extends BaseWebViewClient {

    public final PermissionCache accentCache;
    public final PreferenceStore settings;
    public final AccentColorCallback accentListener;

    public interface AccentColorCallback {
        void onAccentColorChanged(int color);
    }

    public AccentColorClient(PermissionCache accentCache, PreferenceStore settings,
                             AccentColorCallback listener) {
        this.accentCache = accentCache;
        this.settings = settings;
        this.accentListener = listener;
    }

    /**
     * Runs from the delayed task, so the view may already be gone; the weak reference lets the tab
     * be freed and makes that case a no-op. The sampled color replaces the 0 placeholder written
     * by scheduleAccentColor, and the listener hears of it only while the tab is on screen.
     */
    public void applyAccentColor(WeakReference<ConfigurableWebView> viewRef, String domain) {
        ConfigurableWebView attached = viewRef.get();
        if (attached == null) return;
        int pixel = WebViewUtils.sampleBackgroundColor(attached);
        accentCache.setPermission(domain, pixel);
        attached.setAccentColor(pixel);
        if (attached.isShown()) {
            accentListener.onAccentColorChanged(pixel);
        }
    }

    public final String extractHost(String rawUrl) {
        if (rawUrl == null || rawUrl.length() < 3) {
            return "";
        }
        int schemeEnd = rawUrl.indexOf("://");
        if (schemeEnd <= 0) {
            return "";
        }
        // file:// URLs don't have a host — use the path-only portion
        int hostEnd;
        if (schemeEnd == 4
                && "FILE".equalsIgnoreCase(
                        rawUrl.substring(0, schemeEnd))) {
            hostEnd = rawUrl.lastIndexOf('?');
            if (hostEnd < 0) {
                hostEnd = rawUrl.length();
            }
        } else {
            int slashIdx = rawUrl.indexOf('/',
                    schemeEnd + 3);
            if (slashIdx < 0) {
                slashIdx = rawUrl.indexOf('?',
                        schemeEnd + 3);
            }
            hostEnd = slashIdx < 0 ? rawUrl.length() : slashIdx;
            hostEnd = Math.min(hostEnd, schemeEnd + 128);
        }
        return rawUrl.substring(schemeEnd + 3, hostEnd);
    }

    public final void scheduleAccentColor(ConfigurableWebView view, final String domain) {
        if (view == null || domain == null || domain.isEmpty()) return;
        // Nothing is scheduled for a domain the cache already knows, or when accent coloring is
        // turned off in settings.
        if (accentCache.hasPermission(domain) || settings.isAccentColorDisabled()) return;
        // Mark as pending so we don't reschedule
        accentCache.setPermission(domain, 0);
        final WeakReference<ConfigurableWebView> ref = new WeakReference<>(view);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyAccentColor(ref, domain);
            }
        }, 200);
    }

    @Override
    public void onPageStarted(ConfigurableWebView webView, String url, Bitmap favicon) {
        boolean blockedUrl = HtmlTemplates.isInternalPage(webView.getContext(), url);
        int cachedAccent = accentCache.getPermission(extractHost(url));
        boolean visible = webView.isShown();
        if (blockedUrl) {
            cachedAccent = 0;
            webView.setAccentColor(0);
        } else if (cachedAccent != 0) {
            webView.setAccentColor(cachedAccent);
        } else {
            // With no stored color, the default accent is reported but not applied to the view, so
            // the view's accent stays as it was until sampling runs.
            cachedAccent = ResourceUtils.resolveColor(webView.getContext(), ColorRes.default_accent);
        }
        if (visible) {
            accentListener.onAccentColorChanged(cachedAccent);
        }
    }

    @Override
    public void onProgressChanged(ConfigurableWebView view, int progress) {
        // Only progress 71 to 99 triggers early sampling here, so a mostly drawn page can be
        // colored before the load completes; progress 100 is excluded.
        if (progress > 70 && progress < 100) {
            String currentUrl = view.getUrl();
            String domain = extractHost(currentUrl);
            int cached = accentCache.getPermission(domain);
            boolean blocked = HtmlTemplates.isInternalPage(view.getContext(), currentUrl);
            if (cached == 0 && !blocked) {
                scheduleAccentColor(view, domain);
            }
        }
    }

    @Override
    public void onPageFinished(ConfigurableWebView view, String url) {
        if (HtmlTemplates.isInternalPage(view.getContext(), url)) {
            return;
        }
        scheduleAccentColor(view, extractHost(url));
    }

    @Override
    public void onPageLoadProgress(ConfigurableWebView view, int loadedBits) {
        if (view == null) return;
        // Bit 0 of loadedBits decides whether the accent is reported again; other bits are
        // ignored. Internal pages report 0, and other pages report the stored color or the default
        // accent, without changing the view itself.
        boolean showAccent = (loadedBits & 1) == 1;
        if (showAccent) {
            String currentUrl = view.getUrl();
            boolean isInternal = HtmlTemplates.isInternalPage(view.getContext(), currentUrl);
            if (isInternal) {
                accentListener.onAccentColorChanged(0);
                return;
            }
            String domain = extractHost(currentUrl);
            int cached = accentCache.getPermission(domain);
            if (cached == 0) {
                cached = ResourceUtils.resolveColor(view.getContext(), ColorRes.default_accent);
            }
            accentListener.onAccentColorChanged(cached);
        }
    }

}
