/*
 * Static helpers for the soft keyboard, drawable tinting, string splitting, keyword highlighting,
 * resource sizes, and checks on running services and installed packages. Showing the keyboard is
 * delayed on a Timer, while hiding it is posted to the view's own queue. toDp reads screen density
 * from the shared DisplayHelper and loads it on first use.
 */
package app.config;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;

import app.ads.loader.StringUtils;
import messages.ExceptionMessageBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UiUtils {
    /** The characters that highlightKeywords escapes, so a keyword matches as plain text. */
    private static final String REGEX_METACHARACTERS = "\\^$.|?*+()[]{}";

    public static String cachedString;

    public static void showKeyboard(Context context, EditText editText) {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Timer timer = new Timer();
        // The show request runs 200 ms after focus is requested, on the Timer's own background
        // thread rather than the main thread.
        TimerTask t = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
            }
        };
        timer.schedule(t, 200);
    }

    public static void tintDrawable(Context context, Drawable drawable, int res) {
        try {
            // Mutating first keeps the tint from reaching other users of the same drawable; a null
            // drawable or bad color id is caught and printed.
            drawable.mutate();
            DrawableCompat.setTint
                    (drawable, context.getColor(res));

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static List<String> splitNonEmpty(String str, String separator) {
        List<String> data = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(str)) {
                // separator is matched literally by contains but as a regular expression by split.
                // Parts are trimmed and blank ones dropped: "a, b,,c" with "," gives [a, b, c]. A
                // string without the separator is added whole and untrimmed, and empty or null
                // input gives an empty list.
                if (str.contains(separator)){
                    String[] array = str.split(separator);
                    if (array != null){
                        for (int i=0; i<array.length; i++) {
                            if (array[i] != null && !TextUtils.isEmpty(array[i].trim())){
                                data.add(array[i].trim());
                            }
                        }
                    }
                } else {
                    data.add(str);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public static SpannableStringBuilder highlightKeywords(
            Context context,
            String text,
            String[] keywords,
            int color) {

        // Escaping works on this copy, so the caller's array is left unchanged; keywords and each
        // of its elements must be non-null.
        String[] highlightWords = new String[keywords.length];
        System.arraycopy(keywords, 0, highlightWords, 0, keywords.length);

        SpannableStringBuilder spannable = new SpannableStringBuilder(text);

        for (int i = 0; i < highlightWords.length; i++) {

            // Each regex metacharacter gets a backslash. Example: "a+b" becomes the pattern a\+b.
            if (highlightWords[i].chars().anyMatch(c -> REGEX_METACHARACTERS.indexOf(c) >= 0)) {

                String str = "";
                for (char c : highlightWords[i].toCharArray()) {
                    if (REGEX_METACHARACTERS.indexOf(c) >= 0) {
                        str = ExceptionMessageBuilder.newStringBuilder(str, "\\").append(c).toString();
                    } else {
                        str = StringUtils.newStringBuilder(str).append(c).toString();
                    }
                }
                highlightWords[i] = str;
            }

            // 'i' flag = case-insensitive
            Pattern wordPattern =
                    Pattern.compile(StringUtils.newStringBuilder("(?i)").append(highlightWords[i]).toString());

            Matcher matcher = wordPattern.matcher(text);

            // Every match of each keyword gets its own color span, and matches of different
            // keywords may overlap.
            while (matcher.find()) {
                spannable.setSpan(
                        new ForegroundColorSpan(context.getColor(color)),
                        matcher.start(),
                        matcher.end(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                );
            }
        }

        return spannable;
    }

    public static int getDimensionPixels(Context context, int res) {
        // getDimension returns pixels, and the cast drops the fraction, e.g. 24.75 becomes 24.
        return (int) context.getApplicationContext().getResources().getDimension(res);
    }

    public static boolean isServiceRunning(Context context, String name) {
        try {
            ActivityManager manager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                List<ActivityManager.RunningServiceInfo> services =
                        manager.getRunningServices(Integer.MAX_VALUE);
                for (int i = 0; i < services.size(); i++) {
                    if (services.get(i).service.getClassName().equals(name)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static float toDp(Context context, int res) {
        float f = getDimensionPixels(context, res);
        DisplayHelper metrics = DisplayHelper.getInstance();
        if (metrics.density == 0){
            metrics.loadMetrics(context);
        }
        // Converts a pixel dimension back to dp: 48 px at density 3.0 gives 16.
        return f / metrics.density;
    }

    public static boolean isPackageInstalled(Context context, String packageName){
        if (TextUtils.isEmpty(packageName)) return false;
        try {
            // GET_UNINSTALLED_PACKAGES also counts packages that were removed but kept their data;
            // a package that is not found raises an exception and yields false.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static List<String> listOrSplit(
            JSONObject object, List<String> source, String name) {

        // A non-empty source list wins; otherwise the named field is split on commas. optString
        // yields an empty string for a missing field, so that case gives an empty list.
        if (source != null && !source.isEmpty()) return source;
        String value = object.optString(name);

        return splitNonEmpty(value, ",");
    }

    public static void hideKeyboardLater(Context context, EditText editText) {
        if (context == null || editText == null) return;
        // Posting defers the hide until the view's queue runs it on the UI thread, after work
        // already queued there.
        editText.post(new Runnable() {
            @Override
            public void run() {
                hideKeyboard(context, editText);
            }
        });
    }
}
