package app.files;

import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.os.Build;

import androidx.annotation.NonNull;

import app.log.Log2;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class UrlCursorUtils {

    /**
     * Builds URL variants for best-effort database matching.
     *
     * Given a single input URL, this method returns one or more URL
     * representations that are likely to match values stored in a database.
     *
     * Guarantees:
     * - The first URL is always the original, untouched input
     *
     * Trailing slash handling:
     *   If the URL ends with the first "/" after scheme://host, a variant with
     *   that "/" removed is added.
     *
     * Punycode handling:
     *   If "xn--" occurs after the scheme, a variant with the host converted
     *   to Unicode is added, together with its trailing-slash variant if any.
     *
     * Path decoding:
     *   If no trailing-slash variant was added and the path contains '%',
     *   a variant with the decoded path is added, and the same for the
     *   Unicode-host variant if there is one.
     *
     * Notes:
     * - Only URLs containing "://" yield variants; bare domains such as
     *   "example.com" return only the input.
     */
    @NonNull
    public static String[] buildUrlVariants(String seed) {
        // An empty seed is rejected the same way as a null one, with a NullPointerException.
        if (seed == null || seed.isEmpty()) {
            throw new NullPointerException("seed can not be null");
        }

        ArrayList<String> urlList = new ArrayList<>();
        urlList.add(seed);


        int schemeEnd = seed.indexOf("://");
        // schemeEnd <= 0 covers both a missing "://" and one at index 0. pathStart is the first
        // '/' after the host, or -1 when there is none.
        int pathStart = (schemeEnd <= 0) ? -1 : seed.indexOf('/', schemeEnd + 3);
        String noSlash = null;
        if (schemeEnd > 0 && seed.charAt(seed.length() - 1) == '/' && pathStart == seed.length() - 1) {
            // remove the trailing '/' and add it to the second position
            noSlash = seed.substring(0, seed.length() - 1);
            urlList.add(noSlash);
        }

        String host = null;
        // "xn--" anywhere after the scheme triggers this, in the path and query too, but only the
        // host part is converted.
        if (schemeEnd > 0 && seed.indexOf("xn--", schemeEnd + 3) > 0) {
            int hostEnd = pathStart < 0 ? seed.length() : pathStart;
            host = seed.substring(0, schemeEnd + 3) + TextEncoding.toUnicodeHost(seed.substring(schemeEnd + 3, hostEnd)) + seed.substring(hostEnd);
            urlList.add(host);
            if (noSlash != null) {
                // The Unicode variant keeps the seed's path, so it still ends with the '/' being
                // dropped here.
                urlList.add(host.substring(0, host.length() - 1));
            }
        }

        // decode the 'percent-encoded' URL path
        if (pathStart > 0 && noSlash == null) {
            String path = seed.substring(pathStart);
            if (path.indexOf('%') >= 0) {
                String decoded = seed.substring(0, pathStart) + TextEncoding.urlDecode(path);
                urlList.add(decoded);

                if (host != null) {
                    // same decoded path on the Unicode-host variant
                    int hostStart = schemeEnd + "://".length();
                    // hostStart is an offset into the seed, but the scheme prefix is the same in
                    // host, so the first '/' from there ends the converted host.
                    String prefix = host.substring(0, host.indexOf('/', hostStart));
                    urlList.add(prefix + TextEncoding.urlDecode(path));
                }
            }
        }


        // Copies in insertion order, so index 0 is always the seed.
        String[] result = new String[urlList.size()];
        for (int i = 0, size = urlList.size(); i < size; i++) {
            result[i] = urlList.get(i);
        }
        return result;
    }


    /**
     * Builds an SQL placeholder list, e.g. placeholders(3) gives "(?, ?, ?)". size must be at
     * least 1.
     */
    @NonNull
    public static String placeholders(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("count can smaller than 0");
        }

        StringBuilder sb = new StringBuilder("(?");
        for (int i = size - 1; i > 0; i--) {
            sb.append(", ?");
        }
        sb.append(")");

        return sb.toString();
    }


    /**
     * Sets the process-wide CursorWindow size through a private static field. Failures are logged
     * and otherwise ignored.
     */
    public static void setCursorWindowSize(int size) {
        // the global window size is only changed through reflection below Android P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return;
        }

        try {
            Field fieldCursorWindowSize = CursorWindow.class.getDeclaredField("sCursorWindowSize");
            fieldCursorWindowSize.setAccessible(true);
            fieldCursorWindowSize.set(null, size);
        } catch (Exception e) {
            Log2.logError(e);
        }
    }


    /**
     * The CursorWindow(String, long) constructor exists only from Android P. Cursors that are not
     * an AbstractWindowedCursor are left untouched.
     */
    public static void setCursorWindow(Cursor cursor, int size) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }

        // on Android P and later a window of the given size is attached to the cursor
        if (cursor instanceof AbstractWindowedCursor) {
            CursorWindow win = new CursorWindow("test", size);
            ((AbstractWindowedCursor) cursor).setWindow(win);
        }
    }
}
