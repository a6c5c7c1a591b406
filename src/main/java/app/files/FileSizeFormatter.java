/*
 * Stateless display and device helpers. They cover byte sizes in binary units, shortened urls, the
 * active network's transport as one of four int codes, an MD5 call through TextEncoding, a view
 * intent for urls, and a reset of WebView cookies, web storage and the app cache. clearData relies
 * on deleteContents, which empties each folder before deleting it.
 */
package app.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import java.io.File;
import java.util.Locale;

/** Sizes and urls as shown to the user, the network state, and the browsing-data reset. */
public class FileSizeFormatter {
    /**
     * getNetworkType returns these codes, and callers compare against them.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    public static final int NETWORK_OTHER = 3;

    /** 1023 gives "1023 B", 1536 "1.5 KB", and so on up to GB. */
    public static String format(long bytes) {
        // Values below 1024 get no scaling and no decimal.
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        // Starting at -1 makes the first division land on KB (index 0), and any value of 1024 or
        // more is divided at least once.
        int unit = -1;
        // The loop stops at TB, so 2^50 bytes runs KB, MB, GB, TB and prints "1024.0 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The default locale picks the decimal mark, e.g. "1,5 KB" in German.
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    public static String formatSize(long bytes) {
        return format(bytes);
    }

    /** A url for display: without scheme, "www." and trailing slash. */
    public static String formatUrl(String url) {
        if (url == null) return "";
        String s = url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://", "");
        if (s.startsWith("www.")) s = s.substring(4);
        // Only one trailing slash is removed.
        if (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /** NETWORK_NONE when offline, else the kind of the active network. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service, or no capabilities for the active network, counts as
        // offline.
        if (cm == null) return NETWORK_NONE;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) return NETWORK_NONE;
        // Wi-Fi is checked first, so a network with both transports reports NETWORK_WIFI. Any
        // other transport, such as Ethernet, is NETWORK_OTHER.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return NETWORK_WIFI;
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return NETWORK_MOBILE;
        return NETWORK_OTHER;
    }

    /** Hex MD5 of the text. */
    public static String hash(String text) {
        return TextEncoding.md5(text);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed when the context is not an activity, and a url no app handles is
        // dropped.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /** Clears cookies, web storage and the cache. */
    public static void clearData(Context context) {
        // The null callback means nothing is told when removal ends, and flush then writes the
        // cookie store to disk.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        WebStorage.getInstance().deleteAllData();
        // Only the contents of the cache directory are removed; the directory itself stays.
        deleteContents(context.getCacheDir());
    }

    public static void deleteContents(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) return;
        for (File f : files) {
            // Each folder is emptied first, because File.delete fails on a folder that is not
            // empty.
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
