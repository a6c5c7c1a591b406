/*
 * Switches which launcher entry of the app is visible by enabling one SplashActivity component and
 * disabling another, each chosen by an AppIconInfo suffix. switchAlias disables the old entry,
 * enables the new one and then clears old shortcuts. It uses ShortcutManager on Android 8.0 and
 * later, and a legacy uninstall-shortcut broadcast before that. getAliases supplies the fixed set
 * of seven choices, and getAliasIcon maps the stored fakeIconLabel to a mipmap icon.
 */
package app.lock.misc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.SplashActivity;

import app.config.AppConfig;

import model.AppIconInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 混淆入口的管理
 */
public class LauncherAliasManager {
    public static LauncherAliasManager instance;

    /**
     * Built lazily by getAliases and kept for the life of the singleton.
     */
    public List<AppIconInfo> aliases;
    public AppIconInfo currentAlias;

    public synchronized static LauncherAliasManager getInstance() {
        if (instance == null) {
            instance = new LauncherAliasManager();
        }
        return instance;
    }

    public final void setAliasEnabled(Context context, AppIconInfo appIconInfo, boolean enabled) {
        try {
            PackageManager pm = context.getPackageManager();
            // An empty or null suffix targets SplashActivity itself, while suffix calculator2
            // targets SplashActivity's full name plus ".calculator2". A name the package does not
            // declare makes PackageManager throw, which the catch below swallows.
            ComponentName componentName = new ComponentName(context.getPackageName(), !TextUtils.isEmpty(appIconInfo.suffix)
                    ? String.format(("%s.%s"), "com.zennolix.fingerprint.protector.master.activity.SplashActivity", appIconInfo.suffix)
                    : "com.zennolix.fingerprint.protector.master.activity.SplashActivity");
            // DONT_KILL_APP keeps the running process alive while the component state changes.
            pm.setComponentEnabledSetting(componentName,
                    enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void switchAlias(Context context, AppIconInfo oldInfo, AppIconInfo newInfo) {
        String iconlabel = newInfo.suffix;

        // Disable runs before enable, so if oldInfo and newInfo are the same alias it ends up
        // enabled.
        setAliasEnabled(context, oldInfo, false);
        setAliasEnabled(context, newInfo, true);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 8.0 及以上
                // 删除动态快捷方式
                ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
                // Dynamic shortcuts are cleared only when the launcher reports pin support;
                // otherwise they stay.
                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported()) {
                    shortcutManager.removeAllDynamicShortcuts();
                }

            } else {
                // 8.0 以下
                // 删除所有旧的
                String appName = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();

                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setClassName(context.getPackageName(), SplashActivity.class.getName());
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // The launcher identifies the shortcut to remove by the current app label and this
                // launch intent.
                Intent removeShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
                removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
                removeShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                removeShortcutIntent.putExtra("duplicate", false);
                context.sendBroadcast(removeShortcutIntent);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public List<AppIconInfo> getAliases(Context context) {
        // Built once; the Context from the first call creates every AppIconInfo and contexts
        // passed later are ignored.
        if (aliases == null) {
            aliases = new ArrayList<AppIconInfo>();
            // The empty suffix marks the default entry, which setAliasEnabled maps to plain
            // SplashActivity.
            AppIconInfo defaultIconInfo = new AppIconInfo(context, "", 1, R.mipmap.ic_launcher);
            AppIconInfo calculatorO = new AppIconInfo(context, "calculator1", 2, R.drawable.ic_camera_o);
            AppIconInfo calculatorB = new AppIconInfo(context, "calculator2", 2, R.drawable.ic_camera_b);
            AppIconInfo calculatorG = new AppIconInfo(context, "calculator3", 2, R.drawable.ic_camera_g);
            AppIconInfo browserO = new AppIconInfo(context, "browser1", 3, R.drawable.ic_browser_o);
            AppIconInfo browserB = new AppIconInfo(context, "browser2", 3, R.drawable.ic_browser_b);
            AppIconInfo browserG = new AppIconInfo(context, "browser3", 3, R.drawable.ic_browser_g);
            // Insertion order fixes the list order: default first, then the three calculator and
            // three browser entries.
            aliases.add(defaultIconInfo);
            aliases.add(calculatorO);
            aliases.add(calculatorB);
            aliases.add(calculatorG);
            aliases.add(browserO);
            aliases.add(browserB);
            aliases.add(browserG);
        }
        return aliases;
    }

    public int getAliasIcon(Context context) {
        // A null context, or a label matching none of the six suffixes, falls back to the default
        // launcher icon.
        if (context == null) return R.mipmap.ic_launcher;
        String iconlabel = AppConfig.getInstance(context).fakeIconLabel;
        int iconRes = R.mipmap.ic_launcher;
        if (TextUtils.equals(iconlabel, "calculator1")) {
            iconRes = R.mipmap.ic_camera_o;
        } else if (TextUtils.equals(iconlabel, "calculator2")) {
            iconRes = R.mipmap.ic_camera_b;
        } else if (TextUtils.equals(iconlabel, "calculator3")) {
            iconRes = R.mipmap.ic_camera_g;
        } else if (TextUtils.equals(iconlabel, "browser1")) {
            iconRes = R.mipmap.ic_browser_o;
        } else if (TextUtils.equals(iconlabel, "browser2")) {
            // browser2 maps to ic_browser_b_noti, unlike the other labels, whose mipmap names
            // match the drawable names used in getAliases.
            iconRes = R.mipmap.ic_browser_b_noti;
        } else if (TextUtils.equals(iconlabel, "browser3")) {
            iconRes = R.mipmap.ic_browser_g;
        }
        return iconRes;
    }
}
