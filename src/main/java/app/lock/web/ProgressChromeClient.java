/*
 * Chrome client that reflects the loading progress of the permission guide page in the activity's
 * progress bar. The bar stays visible while progress is below 100 and is hidden once it reaches
 * 100.
 */
package app.lock.web;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import sylera.appcompat.widget.guide.PermissionGuideActivity;

public class ProgressChromeClient extends WebChromeClient {

    public final PermissionGuideActivity activity;

    public ProgressChromeClient(PermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        // The progress bar is used here without a null check, so it must exist before loading
        // starts.
        activity.progressBar.setProgress(progress);
        if (progress < 100) {
            activity.progressBar.setVisibility(View.VISIBLE);
        } else {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
