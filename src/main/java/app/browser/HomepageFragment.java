/*
 * Homepage design screen: the homepage is shown in a shrunken WebView that ignores touches, and
 * tapping a tab slides up an editor panel holding the matching style fragment. On view creation it
 * saves the window's bar colors and UI flags, then paints them dark. It builds the WebView, loads
 * the homepage URL asynchronously and wires the view model's four LiveData streams to reload,
 * wallpaper, cache and tab-closing handlers. Requests for homepage.css are answered from the app
 * files directory. The preview background is a wallpaper bitmap or a solid color under a black
 * overlay; onPause restores the saved window style and onDestroyView destroys the WebView.
 */
package app.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;

import app.files.ActionBarUtils;
import app.files.BitmapUtils;
import app.homepage.HomepageGenerator;
import app.inject.ComponentLocator;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import app.style.AdjustFragment;
import app.style.BackgroundFragment;
import app.style.LogoFragment;
import app.style.SliderFragment;
import app.style.TextFragment;
import app.util2.WebViewUtils;
import app.view.DebouncedClickListener;

import io.reactivex.rxjava3.schedulers.Schedulers;

import com.tuyafeng.support.widget.TYFActionBar;

import fragment.ContentFragment;

import reactive.Single;

import res.ColorIds;
import res.DimenRes;
import res.Ids;
import res.Layouts;
import res.StringRes;

import schedulers.MainScheduler;

import ui.style.ThemeValues;

import util.ColorUtils;
import util.DrawableUtils;
import util.ResourceUtils;
import util.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class HomepageFragment extends ContentFragment {

    /**
     * Created in setupWebView and set to null in onDestroyView; applyBackground and loadWallpaper
     * check for null, so callbacks arriving after teardown do nothing.
     */
    public WebView webView;

    /**
     * Alpha of the black overlay last applied by applyBackground, or -1 when none is recorded; -1
     * lies outside 0..255, so after a reset to -1 the next applyBackground always repaints.
     */
    public int backgroundAlpha = -1;
    /**
     * Id of the open editor tab, or -1 when the editor is closed; it survives view recreation and
     * is reapplied to tabGroup in onViewCreated.
     */
    public int selectedId = -1;
    /**
     * Window state captured by saveWindowStyle before this screen recolors the bars, and written
     * back by restoreWindowStyle in onPause.
     */
    public int savedStatusBarColor, savedNavBarColor, savedUiVisibility;

    public HomepageViewModel viewModel;
    public RadioGroup tabGroup;
    public PreferenceStore settings;

    public FrameLayout topContainer, bottomContainer;

    /**
     * Base layer of the preview background, either a wallpaper bitmap or a solid color; while
     * null, applyBackground uses the theme's homepage color with no overlay.
     */
    public Drawable background = null;

    /**
     * Decodes the image sampled against the given size, which loadWallpaper takes from the
     * WebView, and wraps it; returns null when decoding yields no bitmap.
     */
    public static BitmapDrawable loadBitmap(String path, int width, int height) {
        final Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, width, height);
        if (bitmap != null) {
            return new BitmapDrawable(bitmap);
        } else {
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts back the bar colors and UI flags saved in onViewCreated, so screens shown after
        // this one do not keep the dark bars.
        restoreWindowStyle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the color setters below, otherwise the dark color would be saved as the
        // original and never undone.
        saveWindowStyle();
        ViewUtils.setStatusBarColor(requireActivity(), defaultColor);
        ViewUtils.setNavigationBarColor(requireActivity(), defaultColor);
        ViewUtils.setBackground(contentLayout, new ColorDrawable(defaultColor));

        topContainer = view.findViewById(Ids.preview_container);
        bottomContainer = view.findViewById(Ids.editor_container);
        tabGroup = view.findViewById(Ids.design_tabs);
        // With selectedId at -1 this clears the check, so the tab row matches a closed editor.
        tabGroup.check(selectedId);

        ViewUtils.setBackground(tabGroup,
                DrawableUtils.createTabBackground(requireContext(), true));
        ViewUtils.setBackground(bottomContainer,
                DrawableUtils.createTabBackground(requireContext(), true));

        // Every tab child gets a TabClickListener, so a second tap on the open tab closes the
        // editor instead of leaving it selected.
        for (int i = 0, count = tabGroup.getChildCount(); i < count; ++i) {
            tabGroup.getChildAt(i).setOnClickListener(new TabClickListener());
        }

        // Creates webView, which the load below and every observer handler use, so it has to come
        // first.
        setupWebView();

        // The homepage URL is built asynchronously and delivered on the main thread; the
        // subscription is disposed with the view lifecycle, so no result reaches a destroyed
        // WebView.
        HomepageGenerator.loadHomepageAsync(requireContext())
                .observeOn(MainScheduler.mainScheduler())
                .to(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::loadUrl, ErrorLogger.INSTANCE);

        // Signal-to-handler wiring: backgroundData regenerates and reloads the page, resetData
        // reloads the wallpaper, visibilityData clears the WebView cache and refreshData closes
        // the editor tab.
        viewModel.backgroundData.observe(getViewLifecycleOwner(),
                HomepageFragment.this::onReloadRequested);

        viewModel.resetData.observe(getViewLifecycleOwner(),
                HomepageFragment.this::onWallpaperChanged);

        viewModel.visibilityData.observe(getViewLifecycleOwner(),
                HomepageFragment.this::onClearCache);

        viewModel.refreshData.observe(getViewLifecycleOwner(),
                HomepageFragment.this::onClearSelection);

        // Posted to the WebView's queue, so loadWallpaper runs after this method returns, once
        // layout has had a chance to give the WebView the width and height used to sample the
        // bitmap.
        webView.post(this::loadWallpaper);

        // When the home URL is already about:home, the bar offering to make the designed page the
        // home page is hidden; otherwise it is shown with a button that does so.
        if ("about:home".equals(settings.getHomeUrl())) {
            view.findViewById(Ids.set_home_bar).setVisibility(View.GONE);
        } else {
            view.findViewById(Ids.set_home_bar).setVisibility(View.VISIBLE);
            view.findViewById(Ids.set_home_button).setOnClickListener(new HomeClickListener());
        }
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        ActionBarUtils.setTitle(actionBar, StringRes.homepage_design);
        actionBar.setBackgroundColor(defaultColor);
        actionBar.setContentColor(Color.WHITE);
    }

    /**
     * Fades the set-home bar out while moving it up 100 pixels over 240 ms and hides it at the
     * end; the home URL and the AppSettings flag are updated even when the view is already gone.
     */
    public class HomeClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View view) {
            final View rootView = getView();
            if (rootView != null) {
                final View bottomBar = rootView.findViewById(Ids.set_home_bar);

                ViewCompat.animate(bottomBar)
                        .alpha(0F)
                        .translationY(-100F)
                        .setDuration(240L)
                        .withEndAction(() -> bottomBar.setVisibility(View.GONE))
                        .start();
            }
            settings.setHomeUrl("about:home");
            AppSettings.getInstance().setHomeChanged(true);
        }
    }

    /**
     * Both overloads send any URL ending in homepage.css to loadHomepageCss and return null for
     * everything else, which lets the WebView load it normally; the String overload serves older
     * WebView versions that call only that one.
     */
    public class HomepageWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          WebResourceRequest request) {
            final String url = request.getUrl().toString();
            if (url.endsWith("homepage.css")) {
                return loadHomepageCss();
            }
            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url != null && url.endsWith("homepage.css")) {
                return loadHomepageCss();
            }
            return null;
        }
    }

    /**
     * Toggle: tapping the open tab (for example tab_logo while selectedId equals it) closes the
     * editor and clears the check; tapping any other tab opens its editor and checks it.
     */
    public class TabClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View view) {
            if (selectedId == view.getId()) {
                selectTab(-1);
                tabGroup.clearCheck();
            } else {
                selectTab(view.getId());
                tabGroup.check(view.getId());
            }
        }
    }

    /**
     * Clips the preview to a rounded rectangle the size of the view, using the
     * preview_corner_radius dimension; it takes effect because setupWebView enables clipping to
     * the outline.
     */
    public class RoundedOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    ResourceUtils.getDimension(requireContext(), DimenRes.preview_corner_radius));
        }
    }

    /**
     * Set the background wallpaper and apply it to the preview.
     *
     * @param wallpaper the bitmap to show as wallpaper
     */
    public void setBackground(BitmapDrawable wallpaper) {
        background = wallpaper;
        // Reset so that applyBackground cannot skip the repaint when the new drawable needs the
        // same overlay alpha as the old one.
        backgroundAlpha = -1;
        applyBackground();
    }

    /**
     * End action of the slide-down in selectTab: hides the editor once it is out of view and
     * restores the tab row background used while the editor is closed.
     */
    public void hideBottomBar() {
        ViewUtils.setBackground(tabGroup,
                DrawableUtils.createTabBackground(requireContext(), true));
        bottomContainer.setVisibility(View.GONE);
    }

    /**
     * End action of the slide-up in selectTab: switches the tab row to the bottom-bar background
     * once the editor is in place.
     */
    public void restoreTabs() {
        ViewUtils.setBackground(tabGroup,
                DrawableUtils.createBottomBarBackground(requireContext()));
    }

    public void showBottomBar() {
        bottomContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Handler for each regenerated homepage: it reloads the page currently shown in the WebView,
     * which requests homepage.css again through the client's interception.
     */
    public void reloadWebView(String homepageHtml) {
        webView.reload();
    }

    public void onClearSelection(Boolean show) {
        selectTab(-1);
    }

    /**
     * Passing false clears only the in-memory cache and keeps the disk cache files.
     */
    public void onClearCache(Boolean show) {
        webView.clearCache(false);
    }

    public void onWallpaperChanged(Void unused) {
        loadWallpaper();
    }

    public void onReloadRequested(Boolean show) {
        reloadHome();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewModelProvider(this) scopes the view model to this fragment, so it outlives each view
        // this fragment creates.
        viewModel = new ViewModelProvider(this)
                .get(HomepageViewModel.class);

        settings = ComponentLocator.getSettings();

        // Marks the homepage for refresh and the design as changed as soon as this screen is
        // created, before any edit is made.
        AppSettings.getInstance()
                .setRefreshRequired(true).setDesignChanged(true);
    }

    @Override
    public void onDestroyView() {
        // Flags a homepage refresh whenever the design view goes away.
        AppSettings.getInstance().setRefreshRequired(true);
        // Detaches the WebView from its container before destroying it; clearing webView
        // afterwards makes later wallpaper or background callbacks return early.
        topContainer.removeAllViews();
        WebViewUtils.destroyWebView(webView);
        webView = null;
        super.onDestroyView();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(Layouts.fragment_homepage_design, container, false);
    }

    /**
     * Use the WebView to display the homepage.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    public final void setupWebView() {
        webView = new WebView(requireContext());
        topContainer.addView(webView);
        // consumeTouch returns true for every event, so the preview never scrolls or follows
        // links; clicking and focus are also turned off below.
        webView.setOnTouchListener(HomepageFragment::consumeTouch);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Shrinks the preview to 95% around its center, leaving a margin inside the container.
        webView.setScaleX(0.95f);
        webView.setScaleY(0.95f);
        webView.setClickable(false);
        webView.setFocusable(false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load fetch fresh content, so edits to the page and its
        // stylesheet show on reload.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Content access, file access and file access from file URLs let the previewed page use
        // local resources.
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setWebViewClient(new HomepageWebViewClient());
        webView.setOutlineProvider(new RoundedOutlineProvider());
        webView.setClipToOutline(true);
    }

    /**
     * Reads homepage.css from the application files folder.
     *
     * @return the file response or null
     */
    public final WebResourceResponse loadHomepageCss() {
        // Stays null on any failure, such as a missing homepage.css raising FileNotFoundException;
        // the exception is printed, and returning null tells the WebView to load the request
        // itself.
        WebResourceResponse response = null;
        try {
            final Context context = requireContext();
            File file = new File(context.getFilesDir(), "homepage.css");
            // The stream is left open here and handed to the WebView inside the response for
            // reading.
            InputStream stream = new BufferedInputStream(new FileInputStream(file.getAbsolutePath()));
            response = new WebResourceResponse("text/css", "UTF-8", stream);
            Map<String, String> responseHeaders = new HashMap<>();
            responseHeaders.put("Cache-Control", "no-cache");
            responseHeaders.put("Access-Control-Allow-Origin", "*"); // Allow cross-origin resource sharing.
            responseHeaders.put("Content-Type", "text/css"); // Set correct content type
            response.setResponseHeaders(responseHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public final void applyBackground() {
        if (webView == null) {
            return;
        }

        // With no base drawable yet, the preview gets the plain theme homepage color with no
        // overlay, and backgroundAlpha is left unchanged.
        if (background == null) {
            ViewCompat.setBackground(webView, new ColorDrawable(
                    ColorUtils.getColor(requireContext(), ColorIds.homepage_background)));
        } else {
            int bg = settings.getBackgroundColor();

            // The overlay alpha is the larger of a floor and the background design's opacity
            // scaled to 0..255. The floor is 0x80 for a dark background color, 0x40 otherwise, and
            // 0 when the overlay setting is off. Example: opacity 30 gives (int)(30/100*255) = 76;
            // with the overlay on, a light color gives max(64, 76) = 76 and a dark color gives
            // max(128, 76) = 128.
            final int defaultAlpha =
                    ViewUtils.isDarkColor(bg) ? 0x80 : 0x40;
            final int alpha = Math.max(
                    !settings.isOverlayEnabled() ? 0 : defaultAlpha,
                    (int) (viewModel.getBackgroundDesign().getOpacity()
                            / 100F * 0xFF));

            // The same alpha as last time means the layer is already in place; callers that change
            // the base drawable reset backgroundAlpha to -1 to get past this check.
            if (backgroundAlpha == alpha) {
                return;
            }
            backgroundAlpha = alpha;
            // The LayerDrawable draws the base first and the translucent black on top, darkening
            // the wallpaper or color.
            ViewCompat.setBackground(webView, new LayerDrawable(
                    new Drawable[]{
                            background,
                            new ColorDrawable(Color.argb(alpha, 0, 0, 0))
                    }));
        }
    }

    public final void loadWallpaper() {
        if (webView == null) {
            return;
        }

        final String path = settings.getWallpaperPath();
        final File file;
        // A null or empty path, or a path whose file does not exist, falls through to the solid
        // color branch.
        if (path != null && !path.isEmpty()) {
            file = new File(path);
        } else {
            file = null;
        }

        if (file != null && file.exists()) {
            final int h = webView.getHeight();
            final int w = webView.getWidth();
            // Decodes on the io scheduler at the WebView's current size, then applies the result
            // on the main thread; the subscription ends with the view lifecycle, and failures go
            // to ErrorLogger.
            Single.fromCallable(() -> loadBitmap(path, w, h))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainScheduler.mainScheduler())
                    .as(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                    .subscribe(this::setBackground, ErrorLogger.INSTANCE);
        } else {
            int color = settings.getBackgroundColor();
            // Plain white is swapped for the theme's homepage background color; any other color,
            // transparent included, is used as is.
            if (color == Color.WHITE) {
                color = ColorUtils.getColor(requireContext(), ColorIds.homepage_background);
            }

            background = new ColorDrawable(color);
            // Reset so that applyBackground repaints with the new color drawable even if the
            // overlay alpha is unchanged.
            backgroundAlpha = -1;
            applyBackground();
        }
    }

    public final void selectTab(int id) {
        // Closing (id -1) slides the panel down by its own height over 200 ms and hides it at the
        // end, but only if it is visible; the -1 is recorded either way.
        if (id == -1) {
            if (bottomContainer.getVisibility() == View.VISIBLE) {
                ViewCompat
                        .animate(bottomContainer)
                        .translationY(bottomContainer.getHeight())
                        .withEndAction(this::hideBottomBar)
                        .setDuration(200L)
                        .setInterpolator(ThemeValues.createDefaultInterpolator())
                        .start();
            }
            selectedId = id;
            return;
        } else if (bottomContainer.getVisibility() == View.GONE) {
            ViewCompat
                    .animate(bottomContainer)
                    .translationY(0F)
                    .withStartAction(this::showBottomBar)
                    .withEndAction(this::restoreTabs)
                    .setDuration(200L)
                    .setInterpolator(ThemeValues.createDefaultInterpolator())
                    .start();
        }

        // Maps the tab id to its editor fragment class; an id matching no tab returns below
        // without being recorded, after any slide-up has already started.
        Class<? extends androidx.fragment.app.Fragment> fragClazz = null;

        if (id == Ids.tab_logo) {
            fragClazz = LogoFragment.class;
        } else if (id == Ids.tab_background) {
            fragClazz = BackgroundFragment.class;
        } else if (id == Ids.tab_adjust) {
            fragClazz = AdjustFragment.class;
        } else if (id == Ids.tab_slider) {
            fragClazz = SliderFragment.class;
        } else if (id == Ids.tab_text) {
            fragClazz = TextFragment.class;
        }

        if (fragClazz == null) {
            return;
        }

        selectedId = id;

        // replace removes any editor fragment already in the container and adds a new instance of
        // the chosen class, with no arguments and no tag.
        getChildFragmentManager().beginTransaction()
                .replace(Ids.editor_container, fragClazz, null, null)
                .commit();
    }

    public final void saveWindowStyle() {
        final Window window = requireActivity().getWindow();
        // Nothing is saved when the activity has no window, and the fields then keep their
        // previous values.
        if (window != null) {
            savedUiVisibility = window.getDecorView().getSystemUiVisibility();
            savedStatusBarColor = window.getStatusBarColor();
            savedNavBarColor = window.getNavigationBarColor();
        }
    }

    public final void restoreWindowStyle() {
        final int sdk = Build.VERSION.SDK_INT;
        final Activity activity = requireActivity();
        final Window window = activity.getWindow();

        if (window != null) {
            window.getDecorView().setSystemUiVisibility(savedUiVisibility);
            window.setStatusBarColor(savedStatusBarColor);
            window.setNavigationBarColor(savedNavBarColor);

            // setNavigationBarDividerColor exists only from API 28, so older devices skip it; the
            // divider takes the saved navigation bar color.
            if (sdk >= 28) {
                window.setNavigationBarDividerColor(savedNavBarColor);
            }
        }
    }

    /**
     * Repaints the background first, then waits for the homepage to be regenerated and reloads the
     * WebView on the main thread; the wait is cancelled with the view lifecycle.
     */
    public final void reloadHome() {
        applyBackground();

        HomepageGenerator.loadHomepageAsync(requireContext())
                .observeOn(MainScheduler.mainScheduler())
                .to(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
                .subscribe(this::reloadWebView, ErrorLogger.INSTANCE);
    }

    /**
     * Touch listener for the preview; returning true marks each event as handled, so nothing
     * reaches the WebView's own handling.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        // consume all touch events on the preview
        return true;
    }

    /**
     * Opaque dark grey used on this screen for the status bar, navigation bar, action bar and
     * content background.
     */
    public final int defaultColor = 0xFF222222;
}
