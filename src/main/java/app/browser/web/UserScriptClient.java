package app.browser.web;

import android.graphics.Bitmap;

import app.scripts.ScriptStore;
import app.settings2.PreferenceStore;
import app.tab.ConfigurableWebView;
import app.userscript.ScriptRecord;
import app.util2.WebViewUtils;
import webclient.BaseWebViewClient;

/**
 * Runs the enabled user scripts that match a page: document-start scripts when the page starts,
 * document-end and document-idle ones when it has finished. Nothing runs while the scripts screen's
 * enable-all switch is off.
 */
public class UserScriptClient extends BaseWebViewClient {

    public final ScriptStore store;
    public final PreferenceStore prefs;

    public UserScriptClient(ScriptStore store, PreferenceStore prefs) {
        this.store = store;
        this.prefs = prefs;
    }

    public final void run(ConfigurableWebView view, String url, int runAt) {
        if (url != null && prefs.getAppSettings().isGlobalEnabled()) {
            WebViewUtils.evaluateScript(view, store.getPageScript(url, runAt));
        }
    }

    @Override
    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
        run(view, url, ScriptRecord.RUN_AT_START);
    }

    @Override
    public void onPageFinished(ConfigurableWebView view, String url) {
        run(view, url, ScriptRecord.RUN_AT_END);
        run(view, url, ScriptRecord.RUN_AT_IDLE);
    }
}
