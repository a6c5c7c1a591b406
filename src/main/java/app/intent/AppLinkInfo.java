/*
 * Collects app and device details for a permission query and writes them as a query string. The
 * constructor takes package, app name and language from the caller and reads the rest from the
 * platform and PermissionManager; toString joins them after "permission2.php?".
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Objects;

import permission.PermissionManager;

import app.ads.loader.StringAppender;
import app.ads.loader.StringUtils;

public class AppLinkInfo implements Serializable {
    public String appName;
    public String channel;
    public String device;
    public String homePackage;
    public String lang;
    public String osSdk;
    public String osVersion;
    public String pkg;
    public String brand;

    public AppLinkInfo(Context context, String pkg, String appName, String lang) {
        this.pkg = pkg;
        this.appName = appName;
        this.lang = lang;
        // Runs outside the try, so a missing PermissionManager throws from the constructor instead
        // of being logged.
        Objects.requireNonNull(PermissionManager.getInstance());
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveActivity = context.getApplicationContext().getPackageManager().resolveActivity(intent, 0);
            // A null activityInfo or the "android" package leaves homePackage null. Any exception
            // in this block is only logged, leaving the fields not yet set null.
            this.homePackage = (resolveActivity.activityInfo == null || resolveActivity.activityInfo.packageName.equals("android")) ? null : resolveActivity.activityInfo.packageName;
            this.channel = PermissionManager.getInstance().getLanguageCode(context);
            this.osVersion = Build.VERSION.RELEASE;
            this.osSdk = StringAppender.appendIntAndString(new StringBuilder(), Build.VERSION.SDK_INT, "");
            this.brand = PermissionManager.getInstance().detectVendor();
            String str = Build.DEVICE;
            // Lowercased with the English locale so the result does not depend on the user's
            // locale.
            this.device = !TextUtils.isEmpty(str) ? str.toLowerCase(Locale.ENGLISH) : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("permission2.php?");
        stringBuffer.append(StringUtils.newStringBuilder("home=").append(this.homePackage).toString());
        // Values are appended raw, so a null field appears as the text null.
        stringBuffer.append("&lang=" + this.lang);
        stringBuffer.append("&lang_os=" + this.channel);
        stringBuffer.append("&pkg=" + this.pkg);
        // Only the app name is URL-encoded, with the platform default charset, so "My App" becomes
        // "My+App"; a null name throws here.
        stringBuffer.append("&app_name=" + URLEncoder.encode(this.appName));
        stringBuffer.append("&os=" + this.osVersion);
        stringBuffer.append("&os_sdk=" + this.osSdk);
        stringBuffer.append("&brand=" + this.brand);
        stringBuffer.append("&device=" + this.device);
        return stringBuffer.toString();
    }
}
