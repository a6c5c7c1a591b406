/*
 * A WebView that carries per-tab settings and turns them into navigation behavior. A bit set of
 * request options, a one-shot Referer and an Accept-Language value become extra headers in
 * loadUrl. A forward-step counter limits how far goForward may go after goBack. A URL remembered
 * by stopLoading keeps getUrl and reload working when the platform reports none. The accent color
 * is stored in the same Bundle as the navigation state, and an overscroll marker is set by
 * horizontal clamping and reset on each touch-down.
 */
package app.tab;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public class ConfigurableWebView extends WebView {
    /**
     * Bit set of the FLAG_ constants; any nonzero value sends loadUrl down the header-building
     * path.
     */
    public int flags = 0;

    public static final int FLAG_DO_NOT_TRACK = 1;
    public static final int FLAG_SAVE_DATA = 1 << 1;
    public static final int FLAG_GLOBAL_PRIVACY_CONTROL = 1 << 2;
    public static final int FLAG_LEGACY_COMPATIBILITY = 1 << 3;
    /**
     * Number of forward steps allowed; Integer.MAX_VALUE means no cap and is never raised by
     * goBack, while 0 blocks going forward until goBack raises it.
     */
    public int historyOffset = Integer.MAX_VALUE;
    public String referer = null;
    /**
     * True only between setReferer with a network URL and the next header-building loadUrl, so the
     * Referer header is sent once.
     */
    public boolean refererPending = false;
    public int accentColor = 0;
    public String lastUrl;
    public int tabId = 0;
    /**
     * Set by onOverScrolled on a horizontal clamp and reassigned on every touch-down in
     * onTouchEvent.
     */
    public boolean overscrolled = false;
    public String acceptLanguage = null;

    public ConfigurableWebView(Context context) {
        super(context);
    }

    @Override
    public void stopLoading() {
        // Captured before the stop so getUrl and reload have a URL to fall back on when the
        // platform view returns null.
        lastUrl = super.getUrl();

        super.stopLoading();
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();

        return url == null ? lastUrl : url;
    }

    public void clearHistoryLimit() {
        historyOffset = Integer.MAX_VALUE;
    }

    /**
     * Starts a capped session: with 0, canGoForward is false until goBack runs. For example, two
     * goBack calls raise it to 2, two goForward calls bring it back to 0, and a third is refused.
     */
    public void resetHistoryOffset() {
        historyOffset = 0;
    }

    public boolean isOverscrolled() {
        return overscrolled;
    }

    @Override
    public void reload() {
        // With no current URL but a remembered one, the remembered URL is loaded again through
        // this class's loadUrl, so the configured headers apply.
        if (lastUrl != null && super.getUrl() == null) {
            loadUrl(lastUrl);
        } else {
            super.reload();
        }
    }

    @Override
    public void goBack() {
        // Counted only when the cap is active and a back step exists, so the offset tracks real
        // back steps; the platform goBack is called either way.
        if (historyOffset < Integer.MAX_VALUE && canGoBack()) {
            ++historyOffset;
        }

        super.goBack();
    }

    @Override
    public boolean canGoForward() {
        return historyOffset > 0 && super.canGoForward();
    }

    @Override
    public void goForward() {
        // Goes through the overridden canGoForward, so the cap is checked before the offset is
        // decremented.
        if (canGoForward()) {
            --historyOffset;
            super.goForward();
        }
    }

    public void clearFlags(int flag) {
        this.flags &= ~flag;
    }

    public void addFlags(int flag) {
        this.flags |= flag;
    }

    @Override
    public void loadUrl(String url) {
        // With no option set, the URL is loaded without a header map. A referer that is set but no
        // longer pending still takes the header path, just without a Referer entry.
        if (flags == 0
            && referer == null
            && acceptLanguage == null
        ) {
            super.loadUrl(url);

            return;
        }

        HashMap<String, String> headers = new HashMap<>();

        if ((flags & FLAG_DO_NOT_TRACK) == FLAG_DO_NOT_TRACK) {
            headers.put("DNT", "1");
        }

        if ((flags & FLAG_SAVE_DATA) == FLAG_SAVE_DATA) {
            headers.put("Save-Data", "on");
        }

        if ((flags & FLAG_GLOBAL_PRIVACY_CONTROL) == FLAG_GLOBAL_PRIVACY_CONTROL) {
            headers.put("Sec-GPC", "1");
        }

        if (refererPending && referer != null) {
            headers.put("Referer", referer);

            // Cleared so later loads, including a reload of the remembered URL, do not resend it.
            refererPending = false;
        }

        if ((flags & FLAG_LEGACY_COMPATIBILITY) == FLAG_LEGACY_COMPATIBILITY) {
            headers.put("X-Requested-With", "");
            headers.put("X-Wap-Profile", "");
        }

        if (acceptLanguage != null) {
            headers.put("Accept-Language", acceptLanguage);
        }

        super.loadUrl(url, headers);
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        // Falls back to the current color when the bundle has no COLOR entry.
        setAccentColor(inState.getInt("COLOR", accentColor));

        return super.restoreState(inState);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        WebBackForwardList wbfl = super.saveState(outState);

        // The color is written only when the platform returned a history list, so a null result
        // leaves no COLOR entry.
        if (wbfl != null) {
            outState.putInt("COLOR", getAccentColor());
        }

        return wbfl;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Only horizontal clamping of a view that has a parent marks the overscroll; vertical
        // clamping is ignored.
        if (clampedX && getParent() != null) {
            overscrolled = true;
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Every touch-down clears the marker, except that with no URL at all it is set to
                // true.
                overscrolled = getUrl() == null;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Builds a weighted Accept-Language value from a comma-separated list, appending en-US when
     * the list lacks it; this is a substring test. Empty entries and repeats are skipped, each
     * region tag is followed by its base language, and quality drops by 0.1 per written value down
     * to 0.1. For example, "de-DE,fr" becomes "de-DE,fr,en-US" and yields
     * "de-DE,de;q=0.9,fr;q=0.8,en-US;q=0.7,en;q=0.6". Null or empty input clears the header.
     */
    public void setAcceptLanguageLocales(String acceptLanguages) {
        if (acceptLanguages == null || acceptLanguages.isEmpty()) {
            this.acceptLanguage = null;

            return;
        }

        if (!acceptLanguages.contains("en-US")) {
            acceptLanguages += ",en-US";
        }

        StringBuilder header = new StringBuilder();
        HashSet<String> set = new HashSet<>();
        float quality = 1;
        String[] langs = acceptLanguages.split(",");

        for (int i = 0; i < langs.length; i++) {
            String lang = langs[i];

            if (lang != null
                && !lang.isEmpty()
                && !set.contains(lang)
            ) {
                set.add(lang);
                // Lowered before the entry is written, so the first q-value written is 0.9, not 1.
                quality = Math.max(0.1f, quality - 0.1f);

                header.append(',');
                header.append(lang);

                String baseLang = lang;
                int index = lang.indexOf('-');

                if (index > 0) {
                    baseLang = lang.substring(0, index);
                }

                if (!lang.equals(baseLang) && !set.contains(baseLang)) {
                    set.add(baseLang);

                    // For the first entry the region tag gets no q-value and its base takes the
                    // current value. Later region tags get their own value, and their base gets
                    // the next lower one.
                    if (i > 0) {
                        header.append(";q=");
                        header.append(String.format(Locale.ROOT, "%.1f", quality));

                        quality = Math.max(0.1f, quality - 0.1f);

                        header.append(',');
                        header.append(baseLang);
                    } else {
                        header.append(',');
                        header.append(baseLang);
                    }
                }

                header.append(";q=");
                header.append(String.format(Locale.ROOT, "%.1f", quality));
            }
        }

        if (header.length() > 0) {
            // Drops the comma that precedes every entry, including the first.
            header.deleteCharAt(0);

            this.acceptLanguage = header.toString();
        }
    }

    public void setReferer(String url) {
        // URLUtil.isNetworkUrl accepts http and https URLs; anything else clears the referer and
        // leaves nothing pending.
        if (!URLUtil.isNetworkUrl(url)) {
            url = null;
        }

        this.referer = url;
        this.refererPending = this.referer != null;
    }

    public int getFlags() {
        return flags;
    }

    public String getReferer() {
        return referer;
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }
}
