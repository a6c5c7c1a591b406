/*
 * Builds its layout in code: a web view taking all the height above one button. It needs the
 * launching intent to carry a holder with an intent inside. The button starts that intent for a
 * result, and onActivityResult passes the result code and data back unchanged before finishing.
 */
package sylera.appcompat.widget.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zennolix.fingerprint.protector.master.R;

import app.intent.TaggedIntentHolder;

/**
 * The web guide that PermissionManager.launchPermissionRequest opens when a permission's settings
 * intent comes with a guide page: the page (extra "url") explains the steps on this phone, and the
 * button under it opens the settings screen (extra "permissionIntent"). The settings screen's
 * result is handed back to whoever started the guide, and the guide closes.
 */
public class PermissionGuideActivity extends Activity {
    private static final int REQUEST_SETTINGS = 1;

    public TaggedIntentHolder holder;
    public WebView webView;
    /** The page's load progress (app.lock.web's clients show and hide it); null while none is shown. */
    public android.widget.ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        holder = getIntent().getParcelableExtra("permissionIntent");
        String url = getIntent().getStringExtra("url");
        if (holder == null || holder.intent == null) {
            // Nothing to open: the guide alone would leave the user stuck.
            finish();
            return;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        // A plain WebViewClient keeps link taps inside this web view instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the web view all the space the button leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button goButton = new Button(this);
        goButton.setId(R.id.permission_guide_go);
        goButton.setText(R.string.permission_guide_go);
        goButton.setOnClickListener(v -> openSettings());
        root.addView(goButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // With no url the page stays blank, but the button still works.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void openSettings() {
        try {
            // Any failure to start it, such as no activity for the intent, ends the guide with
            // RESULT_CANCELED, so the caller still gets a result.
            startActivityForResult(holder.intent, REQUEST_SETTINGS);
        } catch (Exception e) {
            Log.e("PermissionGuide", "Exception:" + e.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTINGS) {
            // The caller sees the settings screen's own result code and data, as if it had started
            // that screen itself.
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the early finish in onCreate, where no web view was made.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
