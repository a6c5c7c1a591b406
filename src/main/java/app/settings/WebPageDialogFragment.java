/*
 * Dialog that shows one web page, passed as url and title arguments, in a WebView above a
 * full-width OK button. The views are built in code in onCreateView. onViewCreated then configures
 * the WebView and loads the url, or pops the back stack when there is none. While shown, back
 * presses step through the WebView history before dismissing, links whose scheme is neither
 * http-like nor file are dropped, and onStart sizes the window. The WebView is paused in onPause,
 * resumed in onStart and destroyed with the view.
 */
package app.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import app.ui.ResponsiveDialogFragment;
import app.util2.UrlUtils;
import app.util2.WebViewUtils;
import res.ColorRes;
import res.DrawableRes;
import ui.style.ThemeValues;
import util.ResourceUtils;
import util.ViewUtils;
import layout.ViewAnchor;

public class WebPageDialogFragment extends ResponsiveDialogFragment {

    /**
     * Created enabled. onViewCreated registers it against the view lifecycle, so it stops
     * receiving presses once the view is destroyed.
     */
    public final OnBackPressedCallback backPressCallback = new BackPressCallback(true);

    /**
     * Created in onCreateView and set to null in onDestroyView after destroy, so it can only be
     * used between those two calls.
     */
    public WebView webView;

    /**
     * The title and url keys must match the ones onViewCreated reads back.
     */
    public static Bundle createArguments(String url, String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        return args;
    }

    public static WebPageDialogFragment newInstance(String url, String title) {
        final Bundle args = createArguments(url, title);
        final WebPageDialogFragment frag = new WebPageDialogFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onDestroyView() {
        // After destroy, the field is nulled, so the back callback's null check falls through to
        // dismiss instead of touching a destroyed WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        WebViewUtils.pauseWebView(webView);
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        WebViewUtils.resumeWebView(webView);
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        // Taps outside the dialog do not close it, but back can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        final Window window = dialog.getWindow();
        if (window == null) return;

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Width is 95% of the screen, capped at 400dp. For example, a 1080px screen at density 3
        // gives min(1026, 1200) = 1026px, while on a wide screen the 400dp cap wins. Height always
        // fills the screen.
        layoutParams.width = Math.min(
                (int) (0.95 * ViewUtils.getScreenWidth(requireContext())),
                ViewUtils.dpToPx(requireContext(), 400.0F)
        );
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        final String url = args == null ? null : args.getString("url");
        // A missing or empty url pops the parent's back stack and returns before any WebView setup
        // or callback registration.
        if (url == null || url.isEmpty()) {
            getParentFragmentManager().popBackStack();
            return;
        }
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), backPressCallback);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new UrlInterceptClient());
        WebViewUtils.configureWebView(webView);
        final WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadWithOverviewMode(false);
        // Page scripts run, but they cannot open new windows on their own.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        app.files.ViewUtils.disableOverScroll(webView);
        webView.setHorizontalScrollBarEnabled(false);
        webView.loadUrl(url);
    }

    // Event Listeners

    public void onCloseClick(View view) {
        dismiss();
    }

    // UI

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create webview
        webView = new ViewAnchor<>(new WebView(requireContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .setMarginsDp(1, 0, 14, 0, 48)
                .getView();

        // Create frame
        FrameLayout frameView = new ViewAnchor<>(new FrameLayout(requireContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .getView();
        // The WebView is added first, so the close button added next is drawn above it at the
        // bottom of the frame.
        frameView.addView(webView);

        // Create close button
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(requireContext(), 48.0F), Gravity.BOTTOM
        );
        // The button is 48dp high with bottom gravity; styleCloseButton sets its label, look and
        // click action.
        frameView.addView(new ViewAnchor<>(new TextView(requireContext()), params)
                .setBackground(ResourceUtils.getDrawable(requireContext(), DrawableRes.button_background))
                .applyTo((b) -> styleCloseButton((TextView) b))
                .getView());

        return frameView;
    }

    public void styleCloseButton(TextView b) {
        b.setText(android.R.string.ok);
        b.setTextColor(ResourceUtils.getColor(requireContext(), ColorRes.accent));
        b.setGravity(Gravity.CENTER);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        // Text size is given in pixels from the theme spacing value, so it is not scaled again as
        // sp would be.
        b.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(requireContext()));
        b.setOnClickListener(this::onCloseClick);
    }

    public class BackPressCallback extends OnBackPressedCallback {

        public BackPressCallback(boolean enabled) {
            super(enabled);
        }

        @Override
        public void handleOnBackPressed() {
            // Steps back through the page history first. Once there is none left, it disables
            // itself so later presses reach other handlers, then dismisses.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                setEnabled(false);
                dismiss();
            }
        }
    }

    public class UrlInterceptClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl() == null ? null : request.getUrl().toString();
            // Returning true cancels the navigation, so a URL whose scheme is neither http-like
            // nor file is dropped. Other URLs, including a null one, go to the default handling,
            // which loads them in this WebView.
            if (url != null && !UrlUtils.isHttpLike(url) && !UrlUtils.isFileUrl(url)) {
                // Page requested unhandled url scheme
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Same rule for platform versions that call the String overload.
            if (!UrlUtils.isHttpLike(url) && !UrlUtils.isFileUrl(url)) {
                // Page requested unhandled url scheme
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
