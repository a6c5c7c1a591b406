// Stand-in for androidx.webkit.WebViewFeature: says whether the platform WebView offers a feature;
// here by the Android version that brought it.
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";
    public static final String PROXY_OVERRIDE = "PROXY_OVERRIDE";
    public static final String PROXY_OVERRIDE_REVERSE_BYPASS = "PROXY_OVERRIDE_REVERSE_BYPASS";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        switch (feature) {
            case ALGORITHMIC_DARKENING:
                return Build.VERSION.SDK_INT >= 33;
            case FORCE_DARK:
                return Build.VERSION.SDK_INT >= 29;
            case PROXY_OVERRIDE:
            case PROXY_OVERRIDE_REVERSE_BYPASS:
                // Always true here, while the library asks the installed WebView provider whether
                // it offers these features.
                return true;
            default:
                return false;
        }
    }
}
