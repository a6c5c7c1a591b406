/*
 * Static and singleton helpers for the lock screens. They open system settings pages, pick colors
 * and backgrounds from the theme string held in AppConfig, do small integer and time arithmetic,
 * pack files and folders into a ZIP archive, and forward analytics events. Every theme-dependent
 * method keys off isDefaultTheme, where an empty value or "0" means the default theme. zipFiles
 * drives addToZip recursively over one shared ZipOutputStream, and trackEvent builds one joined
 * string that sendGaAction logs only when consent allows personalized tracking.
 */
package app.lock.misc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.view.NumberPickerView;
import com.talvelor.gesture.core.component.PatternViewComponent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.analytics.AnalyticsLogger;
import app.ads.loader.StringUtils;
import app.BrowserApplication;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.UiUtils;
import consent.ConsentHelper;
import permission.PermissionManager;

public class AppUtils {
    public static AppUtils instance;

    /**
     * Opens the system settings screen and swallows any failure, including a null activity, so
     * callers get no signal when nothing opens.
     */
    public static void openSettings(Activity act) {
        Intent settingsIntent;
        try {
            // The skip-settings broadcast is sent before the launch, so it goes out even if
            // startActivity later fails.
            AppConfig.getInstance(act).sendSkipSettingsBroadcast(act);

            settingsIntent = new Intent(Settings.ACTION_SETTINGS);
            // On Samsung devices it checks that the generic settings intent resolves to at least
            // one activity, and only then switches to the security settings page; otherwise the
            // generic page is used.
            if (PermissionManager.getInstance().isSamsung()) {
                boolean hasSec = false;
                if (act != null && act.getPackageManager() != null) {
                    final List<ResolveInfo> list = act.getPackageManager().queryIntentActivities(settingsIntent, 0);
                    hasSec = list != null && list.size() > 0;
                }
                if (hasSec) {
                    settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                }
            }
            act.startActivity(settingsIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the system app-details page for pkg; the result returns to the activity's
     * onActivityResult under requestCode.
     */
    public static void openAppDetails(Activity activity, final int requestCode, final String pkg) {
        try {
            AppConfig.getInstance(activity).sendSkipSettingsBroadcast(activity);
            final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            final Uri fromParts = Uri.fromParts("package", pkg, null);
            intent.setData(fromParts);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates one shared instance under the class lock, so concurrent first calls still get
     * the same object.
     */
    public static AppUtils getInstance() {
        synchronized (AppUtils.class) {
            synchronized (AppUtils.class) {
                if (instance == null)
                    instance = new AppUtils();
            }
            return instance;
        }
    }

    /**
     * Null, empty or "0" all count as the default theme; any other value, such as "3", is a custom
     * theme.
     */
    public boolean isDefaultTheme(Context appContext) {
        String currentTheme = AppConfig.getInstance(appContext).currentTheme;
        return TextUtils.isEmpty(currentTheme) || TextUtils.equals(currentTheme, "0");
    }

    /**
     * The default theme uses the light selected color and other themes the dark one; a null picker
     * or context leaves the picker unchanged.
     */
    public void setPickerSelectedColor(NumberPickerView picker, boolean isDefaultTheme) {
        try {
            if (picker != null && picker.getContext() != null)
                picker.setSelectedTextColor(picker.getContext().getColor(isDefaultTheme ? R.color.relock_picker_light_selected : R.color.relock_picker_selected));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPickerNormalColor(NumberPickerView picker, boolean isDefaultTheme) {
        try {
            if (picker != null && picker.getContext() != null)
                picker.setNormalTextColor(picker.getContext().getColor(isDefaultTheme ? R.color.relock_picker_light_normal : R.color.relock_picker_normal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * colorId applies to the default theme and colorIdDarker to the rest; both must be color
     * resource ids, and a bad id is caught and printed rather than thrown.
     */
    public void setTextColorByTheme(TextView view, boolean isDefaultTheme, int colorId,
                                 int colorIdDarker) {
        try {
            if (view != null && view.getContext() != null)
                view.setTextColor(view.getContext().getColor(isDefaultTheme ? colorId : colorIdDarker));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default theme gives black text and custom themes white text, which is the opposite of
     * tintIcons.
     */
    public void setTextColorBlackWhite(TextView view, boolean isDefaultTheme) {
        setTextColorByTheme(view, isDefaultTheme, R.color.black, R.color.white);
    }

    public void applyPatternColors(Context context, PatternViewComponent patternView) {
        // Hidden (GONE) or null pattern views are skipped; dots and path get the same color, so
        // they always match.
        if (patternView == null || patternView.getVisibility() == View.GONE) return;
        boolean isDefaultTheme = isDefaultTheme(context);
        if (isDefaultTheme) {
            patternView.setNormalStateColor(context.getColor(R.color.pattern_dot_normal_color));
            patternView.setNormalPathColor(context.getColor(R.color.pattern_dot_normal_color));
        } else {
            patternView.setNormalStateColor(context.getColor(R.color.pattern_dot_normal_color_theme));
            patternView.setNormalPathColor(context.getColor(R.color.pattern_dot_normal_color_theme));
        }
    }

    /**
     * Theme values outside "1" to "5" keep the default background.
     */
    public void applyBackgroundTheme(Context context, View view) {
        if (view == null) return;
        final String currentTheme = AppConfig.getInstance(context).currentTheme;
        // A default theme ("0" or empty) short-circuits to the default drawable before the number
        // checks run.
        final boolean isDefaultTheme = isDefaultTheme(context);
        int res = R.drawable.bg_theme_default;
        if (!isDefaultTheme) {
            if (TextUtils.equals(currentTheme, "1"))
                res = R.drawable.bg_theme_1;
            else if (TextUtils.equals(currentTheme, "2"))
                res = R.drawable.bg_theme_2;
            else if (TextUtils.equals(currentTheme, "3"))
                res = R.drawable.bg_theme_3;
            else if (TextUtils.equals(currentTheme, "4"))
                res = R.drawable.bg_theme_4;
            else if (TextUtils.equals(currentTheme, "5"))
                res = R.drawable.bg_theme_5;
        }
        view.setBackgroundResource(res);
    }

    /**
     * Null entries are skipped; icons turn white on the default theme and icon_color_normal
     * otherwise.
     */
    public void tintIcons(Context context, boolean isDefaultTheme, ImageView... imageViews) {
        for (ImageView iv : imageViews) {
            if (iv == null) continue;
            UiUtils.tintDrawable(context, iv.getDrawable(), isDefaultTheme ? R.color.white : R.color.icon_color_normal);
        }
    }


    /**
     * Weighted luminance 0.299 R + 0.587 G + 0.114 B on a 0 to 255 scale; for example pure red
     * gives 255*299/1000 = 76, so it gets white, while pure white gives 255 and gets the dark gray
     * 0xFF333333.
     */
    public static final int getContrastColor(int color) {
        // Counting the perceptive luminance - human eye favors green color...
        int luminance = (Color.blue(color) * 114 + (Color.green(color) * 587 + Color.red(color) * 299)) / 1000;
        int d = luminance >= 149 ? 0xFF333333 : Color.WHITE;
        return d;
    }

    /**
     * Always returns a value in 0..modulus-1 for a positive modulus, e.g. -7 % 3 is -1, which
     * becomes 2; a zero modulus throws ArithmeticException.
     */
    public static final int floorMod(int value, int modulus) {
        int mod = value % modulus;
        return mod >= 0 ? mod : mod + modulus;
    }

    /**
     * A null value throws NullPointerException and non-integer text throws NumberFormatException.
     */
    public static final int toInt(Object value) {
        return Integer.parseInt(value.toString());
    }

    // Last value reached when stepping from start towards targetValue
    public static final int roundToStep(int start, int targetValue, int step) {
        // Example with start 3, target 17, step 5: floorMod(17,5)=2, floorMod(3,5)=3,
        // floorMod(2-3,5)=4, result 17-4=13, the last of 3, 8, 13 not past 17. If start is already
        // at or past target, target is returned unchanged.
        if (step > 0) {
            return start < targetValue ? targetValue - floorMod(floorMod(targetValue, step) - floorMod(start, step), step) : targetValue;
        }
        // Mirror case, e.g. start 17, target 3, step -5: floorMod(17,5)=2, floorMod(3,5)=3,
        // floorMod(2-3,5)=4, result 3+4=7, the last of 17, 12, 7 not below 3.
        if (step < 0) {
            return start > targetValue ? targetValue + floorMod(floorMod(start, -step) - floorMod(targetValue, -step), -step) : targetValue;
        }
        throw new IllegalArgumentException("Step is zero.");
    }


    /**
     * The hour field appears only from 3600 seconds up: 3725 gives "01:02:05" and 125 gives
     * "02:05". Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public static final String formatTime(int seconds) {
        StringBuilder sb = new StringBuilder(8);
        int hour = seconds / 3600;
        int min = (seconds % 3600) / 60;
        int s = seconds % 60;
        if (seconds >= 3600) {
            String time = String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(hour)}, 1));
            sb.append(time);
            sb.append(":");
        }
        String time2 = String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(min)}, 1));
        StringBuilder append = sb.append(time2).append(":");
        String time3 = String.format(Locale.ENGLISH, "%02d", Arrays.copyOf(new Object[]{Integer.valueOf(s)}, 1));
        String sb2 = append.append(time3).toString();
        return sb2;
    }

    /**
     * Nén danh sách file vào 1 file ZIP
     *
     * @param filePaths Mảng chứa danh sách đường dẫn file cần nén
     * @param zipPath   Đường dẫn đầy đủ file ZIP đầu ra
     * @return true nếu nén thành công, false nếu lỗi
     */
    public static boolean zipFiles(Collection<String> filePaths, String zipPath) {
        // Each path becomes a top-level entry. A blank path passes null to addToZip, whose getName
        // call throws; this catch then turns that into false. try-with-resources closes the
        // archive on every exit.
        if (filePaths == null || zipPath == null) return false;

        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : filePaths) {
                File src = isBlank(path) ? null : new File(path);
                if (!addToZip(src, "", zos, null)) return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Hàm đệ quy thêm file hoặc thư mục vào ZIP
     *
     * @return true nếu thành công, false nếu có lỗi
     */
    public static boolean addToZip(File file, String parentPath, ZipOutputStream zos, String zipComment) {
        // Entry names nest under parentPath, e.g. folder "logs" holding "a.txt" gives "logs" and
        // then "logs/a.txt"; top-level items get no prefix.
        String entryName = StringUtils.newStringBuilder(parentPath).append((isBlank(parentPath) ? "" : File.separator)).append(file.getName()).toString();
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // A non-empty folder writes only its descendants; a folder entry of its own is written
            // only when it is empty or cannot be listed.
            if (children != null && children.length > 0) {
                for (File child : children) {
                    if (!addToZip(child, entryName, zos, zipComment)) return false;
                }
                return true;
            }

            ZipEntry entry = new ZipEntry(entryName + "/"); // thêm "/" để đánh dấu thư mục
            entry.setComment(zipComment);
            try {
                // Đóng entry hiện tại (nếu có) rồi bắt đầu entry thư mục
                zos.closeEntry();
                zos.putNextEntry(entry);
            } catch (IOException e) {
                // Wrapping in RuntimeException lets the error escape the boolean return; zipFiles
                // catches it and reports false.
                throw new RuntimeException(e);
            }
            return true;
        } else {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(file));

                ZipEntry entry = new ZipEntry(entryName);
                entry.setComment(zipComment);
                zos.putNextEntry(entry);

                // Copies through an 8 KB buffer, writing only the count bytes read on each pass.
                byte[] data = new byte[8192];
                int count;
                while ((count = bis.read(data, 0, data.length)) != -1) {
                    zos.write(data, 0, count);
                }
                zos.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bis != null) try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * True for null, "" and whitespace-only strings such as " \t".
     */
    public static boolean isBlank(final String s) {
        if (s == null) {
            return true;
        }

        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Non-empty args are joined with "_", e.g. ("home", "", "tap") becomes "home_tap"; empty args
     * are dropped.
     */
    public static void trackEvent(String event, String... args){
        StringBuilder args0 = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            if (!TextUtils.isEmpty(args[i])) {
                args0.append(args[i]);
                if (i != args.length - 1) args0.append("_");
            }
        }
        sendGaAction(event, args0.toString());
    }

    public static void sendGaAction(String event, String args) {
        // Returns without logging when consent is non-personalized; otherwise the joined text goes
        // out as the single "action" parameter and is also written to the file log.
        if (ConsentHelper.isNonPersonalized(BrowserApplication.appContext)) return;
        AnalyticsLogger.logEvent(BrowserApplication.appContext, event, new String[]{"action"}, new String[]{args});
        AppLogger.logToFile("SendGA: " + event + " -> " + args);
    }
}
