/*
 * Static helpers for the permission classes: a network check that scans every network, Intent
 * resolution through PackageManager, and system-property reads with an int extractor built on top.
 * StartActivityRunnable wraps an activity start so it can run later as a Runnable.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PermissionUtils {
    public static String cachedValue;

    // 对启动 Activity 的帮助类，用于回调执行
    public static class StartActivityRunnable implements Runnable {
        public final Context context;
        public Class<?> activityClass;

        public StartActivityRunnable(Context context, Class<?> activityClass) {
            this.context = context;
            this.activityClass = activityClass;
        }

        @Override
        public void run() {
            Intent intent = new Intent(context, activityClass);
            // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity, such as the
            // application context; without it startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true as soon as any network reports connected. A missing ConnectivityManager, no
     * connected network or an exception all give false.
     */
    public static boolean hasActiveNetwork(Context context) {
        try {
            // 'connectivity' is the value of Context.CONNECTIVITY_SERVICE.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            } else {
                Network[] networks = connectivityManager.getAllNetworks();
                int count = networks.length;
                for (int index = 0; index < count; index++) {
                    Network network = networks[index];
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns 0 when the property has no match, the group is null, or the text is not an int. For
     * example, pattern (\d+) with group 1 on '12.3' finds '12' and returns 12.
     */
    public static int extractIntByPattern(String key, Pattern pattern, int group) {
        Matcher matcher = pattern.matcher(getSystemProperty(key));
        if (matcher.find()) {
            String value = matcher.group(group);
            if (value != null) {
                try {
                    return Integer.parseInt(value);
                } catch (Throwable e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Runs getprop and returns its first output line. Reflection on android.os.SystemProperties is
     * tried only when no line was read at all, and a failure there yields ''.
     */
    public static String getSystemProperty(String key) {
        BufferedReader reader = null;
        String line = null;
        String result;
        try {
            reader = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + key).getInputStream()), 1024);
            line = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (line != null) {
            return line;
        }
        // getprop 读取失败时，通过反射读取 SystemProperties
        try {
            // get is static, so the receiver passed to invoke is ignored.
            result = (String) Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class).invoke(Class.forName("android.os.SystemProperties"), key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return result;
    }

    /**
     * A null context, package manager or intent counts as not resolvable; otherwise at least one
     * matching activity is required.
     */
    public static boolean canResolveIntent(final Context context, Intent intent) {
        if (context == null
                || context.getPackageManager() == null
                || intent == null) {
            return false;
        }
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        return infos != null && infos.size() > 0;
    }
}
