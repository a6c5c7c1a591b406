// Stand-in for androidx.webkit.WebViewFeature under the name webkit.AdFiller: whether the WebView
// offers a feature (here androidx.webkit.WebViewFeature's answer).
package webkit;

import androidx.webkit.WebViewFeature;

public final class AdFiller {

    private AdFiller() {
    }

    public static boolean isEnabled(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
