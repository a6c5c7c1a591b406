/*
 * Static helpers for an Android WebView: animated page scrolling, saving archives, running
 * scripts, one-time settings setup, lifecycle pause, resume and teardown, sampling a background
 * color, building a file-name-friendly title, and finding the installed WebView provider package.
 * Most helpers return quietly when the view is null and swallow exceptions, returning false, null
 * or 0. The provider lookup uses the public API on API 26 and later. On older releases it calls
 * two hidden framework methods through reflection: the loaded package first, then the update
 * service.
 */
package app.util2;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.util.UUID;

public class WebViewUtils {

    // direction: 1 = to the bottom, 2 = one page up, 3 = one page down, anything else = to the top
    public static void scrollPage(WebView view, int direction) {
        if (view != null && view.getContext() != null) {
            // Content height is in CSS pixels, so it is multiplied by density before it is
            // compared with the pixel scroll offset and view height.
            float density = view.getContext().getResources().getDisplayMetrics().density;
            int measured = view.getMeasuredHeight();
            int scroll = view.getScrollY();
            int delta;
            if (direction != 1) {
                // Paging moves four fifths of the view height, limited to the distance left. With
                // height 1000 and scrollY 300, page up moves -min(800, 300) = -300. Page down
                // moves min(800, content*density - 1000 - 300).
                delta = direction != 2 ? direction != 3 ? -scroll : Math.min(((measured / 5) * 4), (int) (view.getContentHeight() * density - measured - scroll)) : -Math.min(((measured / 5) * 4), scroll);
            } else {
                delta = ((int) (view.getContentHeight() * density)) - scroll;
            }
            if (delta != 0) {
                ObjectAnimator animator = ObjectAnimator.ofInt(view, "scrollY", scroll, scroll + delta);
                // The duration grows with distance: 100 ms plus up to 400 ms, reaching the cap at
                // 3000 px. A 1500 px scroll takes 1500/3000*400+100 = 300 ms.
                animator.setDuration((long) ((Math.min(1.0f, ((float) Math.abs(delta)) / 3000.0f) * 400.0f) + 100.0f));
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                // Auto-cancel stops an earlier scrollY animation on the same view, so quick
                // repeated calls do not fight each other.
                animator.setAutoCancel(true);
                animator.start();
            }
        }
    }

    public static boolean saveArchive(WebView view, String path) {
        if (view == null || path == null || path.length() <= 0) {
            return false;
        }
        try {
            // A true result only means that saveWebArchive did not throw.
            view.saveWebArchive(path);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    public static void evaluateScript(WebView view, String script) {
        if (!(script == null || script.isEmpty() ||  view == null)) {
            try {
                // A null callback means the script's result is thrown away.
                view.evaluateJavascript(script, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void configureWebView(WebView view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        // Zero is a fully transparent color, so whatever lies behind the WebView shows through
        // until the page paints.
        view.setDrawingCacheBackgroundColor(0);
        view.setFocusable(true);
        view.setBackgroundColor(0);
        view.setScrollbarFadingEnabled(true);
        view.setSaveEnabled(true);
        view.setScrollBarSize(10);
        WebSettings settings = view.getSettings();
        settings.setEnableSmoothTransition(true);
        try {
            // Wrapped so that an unsupported setting does not stop the rest of the setup.
            settings.setMediaPlaybackRequiresUserGesture(true);
        } catch (Exception ignored) {
        }
        settings.setDomStorageEnabled(true);
        settings.setGeolocationDatabasePath(context.getFilesDir().toString());
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        // File access is on, but pages loaded from file URLs still get no access to other file
        // URLs or to other origins.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        try {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } catch (Exception ignored) {
        }
        // Cookie acceptance is set on the process-wide CookieManager singleton, so it covers every
        // WebView, not just this one.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    // Draws the view into a 1x1 bitmap and returns that pixel's color
    public static int sampleBackgroundColor(View view) {
        int color = 0;
        if (view != null) {
            Bitmap bitmap = null;
            try {
                // A 1x1 bitmap holds only the top-left pixel, so the result is the color at the
                // view's origin.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                color = bitmap.getPixel(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
                throw e;
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return color;
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getWebViewPackageInfo(Context context) {
        try {
            // Invokes a hidden static method, so the receiver is null; any reflection failure is
            // caught below and gives null.
            Object implement = Class.forName("android.webkit.WebViewUpdateService").getMethod("getCurrentWebViewPackageName", new Class[0]).invoke(null);
            if (implement == null) {
                return null;
            }
            return context.getPackageManager().getPackageInfo((String) implement, 0);
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ignored) {
            return null;
        }
    }

    public static String getSafeTitle(WebView webView) {
        if (webView == null) {
            // With no view a random UUID is returned, so the result is never null.
            return UUID.randomUUID().toString();
        }
        String title = webView.getTitle();
        if (title == null || title.length() <= 0) {
            title = webView.getUrl();
        }
        // Truncating happens before the characters are stripped, so the final title can be shorter
        // than 128 characters.
        if (title != null && title.length() > 128) {
            title = title.substring(0, 128);
        }
        if (title == null) {
            return UUID.randomUUID().toString();
        }
        // Removes \ / : * ? " < > |, which many file systems reject; for example "a/b:c" becomes
        // "abc".
        return title.replaceAll("[\\\\/:*?\"<>|]", "");
    }

    public static PackageInfo getCurrentWebViewPackageInfo(Context context) {
        // API 26 provides a public getter; older releases fall back to the hidden methods reached
        // through reflection.
        if (Build.VERSION.SDK_INT >= 26) {
            return WebView.getCurrentWebViewPackage();
        }
        try {
            // If the loaded-package lookup throws, control goes straight to the catch, so the
            // update-service fallback runs only when that lookup returns null.
            PackageInfo info = getLoadedWebViewPackageInfo();
            if (info == null) {
                info = getWebViewPackageInfo(context);
            }
            return info;
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void destroyWebView(WebView view) {
        if (view == null) {
            return;
        }
        try {
            // Loading is stopped, JavaScript disabled and the clients replaced before destroy, so
            // pending work cannot call back into the old clients during teardown.
            view.stopLoading();
            view.getSettings().setJavaScriptEnabled(false);
            view.setWebViewClient(new WebViewClient());
            view.setWebChromeClient(null);
            view.setTag(null);
            view.clearHistory();
            view.clearCache(false);
            view.onPause();
            view.removeAllViews();
            view.destroyDrawingCache();
            // The view must not be used after destroy.
            view.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resumeWebView(WebView view) {
        if (view != null) {
            view.onResume();
        }
    }

    public static void pauseWebView(WebView view) {
        if (view != null) {
            view.onPause();
        }
    }

    @SuppressLint("PrivateApi")
    public static PackageInfo getLoadedWebViewPackageInfo() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Unlike getWebViewPackageInfo, reflection failures here propagate to the caller instead
        // of returning null.
        return (PackageInfo) Class.forName("android.webkit.WebViewFactory").getMethod("getLoadedPackageInfo", new Class[0]).invoke(null);
    }
}
