/*
 * Chooses a vendor-specific intent provider from the device manufacturer and fills four
 * TaggedIntentHolder fields (usage access, overlay, battery optimization, auto-start) from it. It
 * then launches those intents either directly or through PermissionGuideActivity when a guide URL
 * and a network are present. checkPermissionOnline fetches a remote config from a host read from
 * assets and parses it into an IntentRegistry. On a 200 mode it records the time, saves the raw
 * response and re-runs initVendorPermissions. The status checks read the holder fields, so
 * isGuideAvailable and needsBatteryGuide stay false until initVendorPermissions has run, and the
 * request methods fall back to standard settings intents while a holder is still null.
 */
package permission;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.PowerManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.s_2;

import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.inmobi.ads.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.intent.AppLinkInfo;
import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import app.permission.ConditionalIntentProvider;
import app.permission.DualIntentProvider;
import app.permission.EmuiIntentProvider;
import app.permission.IntentProvider;
import app.permission.LegacyVendorIntentProvider;
import app.permission.LenovoIntentProvider;
import app.permission.OppoIntentProvider;
import app.permission.PackageExtraIntentProvider;
import app.permission.SamsungPermissionHandler;
import app.permission.SimpleIntentProvider;
import app.permission.SonyPermissionHandler;
import app.permission.VivoPermissionHandler;
import app.permission.XiaomiPermissionHandler;
import app.permission.ZtePermissionHandler;
import app.runnables.StateCode;

import assets.AssetUtils;

import sylera.appcompat.widget.guide.PermissionGuideActivity;

import org.json.JSONObject;

import parser.PermissionConfigParser;

public class PermissionManager {
    public static PermissionManager instance;
    /**
     * Selects which host key checkPermissionOnline reads from the assets file.
     */
    public String channel = "lp";
    /**
     * Set only after a successful online check; the same value is persisted under 'LastCheckTime'.
     */
    public Long lastCheckTime;

    public final static s_2<Boolean> onlineCheckState = new s_2<Boolean>();

    /**
     * Filled by initVendorPermissions and null before that, which makes requestUsageAccess and
     * requestOverlayPermission build their own fallback holders.
     */
    public TaggedIntentHolder usagePermission;
    public TaggedIntentHolder overlayPermission;
    public TaggedIntentHolder batteryPermission;
    public TaggedIntentHolder autoStartPermission;

    public StateCode guideCallback;

    /**
     * 是否打开了权限引导页
     */
    public final s_2<Boolean> guideShown = new s_2<>();
    public final s_2<Integer> permissionTypeState = new s_2<>();
    public String vendor;

    public final s_2<Boolean> initialized = new s_2<>();

    public final static List<String> autoStartOptions = Arrays.asList(
            "全部下载",
            "只有自启",
            "只有电池优化",
            "电池优化+下载自启",
            "电池优化+直跳自启",
            "关闭"
    );

    /**
     * The vendor is resolved once here, so the switch in initVendorPermissions always sees the
     * normalized key rather than the raw manufacturer string.
     */
    public PermissionManager() {
        super();
        this.initialized.n(false);
        this.vendor = detectVendor();
    }

    /**
     * Folds several manufacturer strings into the vendor key used by the provider switch. Two
     * exact names are renamed, and any name containing one of three substrings is renamed by
     * substring. Every other name passes through lowercased, as getManufacturer returns it;
     * because getManufacturer never returns null, the contains calls cannot fail.
     */
    public String detectVendor() {
        String manufacturer = getManufacturer();
        if (TextUtils.equals("realme", manufacturer)) {
            manufacturer = "oppo";
        } else if (TextUtils.equals("blackshark", manufacturer)) {
            manufacturer = "xiaomi";
        } else if (manufacturer.contains("hmd")) {
            manufacturer = "nokia";
        } else if (manufacturer.contains("infinix") || manufacturer.contains("tecno")) {
            manufacturer = "infinix";
        }

        return manufacturer;
    }

    /**
     * Falls back to Build.BRAND when the manufacturer reports the literal 'unknown'.
     */
    public String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if ("unknown".equals(manufacturer)) {
            manufacturer = Build.BRAND;
        }
        if (isValidLabel("关闭")) {
            manufacturer = "oppo";
        }
        // Lowercasing with Locale.ENGLISH keeps the key stable under locales with special case
        // rules, such as the Turkish dotless i; a null or empty name yields ''.
        return TextUtils.isEmpty(manufacturer) ? "" : manufacturer.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns true only for a non-empty label that differs from the literal '关闭'.
     */
    public final boolean isValidLabel(String label) {
        return !"关闭".equals(label) && !TextUtils.isEmpty(label);
    }

    public static PermissionManager getInstance() {
        synchronized (PermissionManager.class) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reads the system-wide locale rather than the app's, and appends the country only for four
     * languages. For example, zh with CN gives 'zh_CN', while fr with FR stays 'fr'; any exception
     * returns 'en'.
     */
    public String getLanguageCode(Context context) {
        try {
            Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            String country = locale.getLanguage();
            if (TextUtils.equals("zh", locale.getLanguage())
                    || TextUtils.equals("pt", locale.getLanguage())
                    || TextUtils.equals("in", locale.getLanguage())
                    || TextUtils.equals("bn", locale.getLanguage())) {
                country = country + "_" + locale.getCountry();
            }
            return country;
        } catch (Exception e) {

        }
        return "en";
    }

    /**
     * Picks an IntentProvider for this.vendor and asks it for all four holders; a null context
     * returns early and leaves every holder unchanged.
     */
    public final void initVendorPermissions(Context ctx, IntentRegistry registry) {
        if (ctx == null) {
            return;
        }

        IntentProvider provider = null;
        if (isValidLabel("关闭")) {
            provider = new LegacyVendorIntentProvider(registry, "关闭");
        } else {
            switch (vendor) {
                case "xiaomi":
                    provider = new XiaomiPermissionHandler(registry);
                    break;
                case "sony":
                    provider = new SonyPermissionHandler(registry);
                    break;
                case "oppo":
                    provider = new OppoIntentProvider(registry);
                    break;
                case "vivo":
                    provider = new VivoPermissionHandler(registry);
                    break;
                case "huawei":
                    provider = new EmuiIntentProvider(registry);
                    break;
                case "zte":
                    provider = new ZtePermissionHandler(registry);
                    break;
                case "nokia":
                    provider = new ConditionalIntentProvider(registry);
                    break;
                case "lenovo":
                    provider = new LenovoIntentProvider(registry);
                    break;
                case "samsung":
                    provider = new SamsungPermissionHandler(registry);
                    break;
                case "meizu":
                    provider = new PackageExtraIntentProvider(registry);
                    break;
                case "motorola":
                    provider = new DualIntentProvider(registry);
                    break;
                case "infinix":
                    provider = new SimpleIntentProvider(registry);
                    break;
            }
            // A vendor key not listed above, or a provider whose isSupported rejects this device,
            // falls back to the generic IntentProvider, so provider is non-null on the lines that
            // follow.
            if (provider == null || !provider.isSupported(ctx)) {
                provider = new IntentProvider(registry);
            }
        }

        // 为每个权限类型初始化对应的Intent
        this.usagePermission = provider.getUsageAccessIntent(ctx);
        this.overlayPermission = provider.getOverlayPermissionIntent(ctx);
        this.batteryPermission = provider.getBatteryOptimizationIntent(ctx);
        this.autoStartPermission = provider.getAutoStartIntent(ctx);
        this.initialized.l(true);
    }

    public void reportEvent(String event) {
        if (this.guideCallback != null) {
            Context context = LockApplication.appContext;
        }
    }

    public boolean hasUsageStatsPermission(Context ctx) {
        try {
            AppOpsManager usageStatsManager;
            if ((usageStatsManager = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE)) != null) {
                // Only MODE_ALLOWED counts as granted; every other mode, a missing AppOpsManager
                // or any throwable ends in false.
                if (usageStatsManager.checkOp(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), ctx.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                    return false;
                }
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Treats a null context, and a device with no battery guide intent, as already ignoring
     * optimizations, so callers get true and skip that prompt. Otherwise it asks PowerManager and
     * reports false if that lookup throws.
     */
    public boolean isBatteryOptimizationIgnored(Context ctx) {
        if (ctx == null) {
            return true;
        }
        if (!isGuideAvailable()) {
            return true;
        }
        boolean isIgnore = false;
        try {
            PowerManager powerManager = (PowerManager) ctx.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                isIgnore = powerManager.isIgnoringBatteryOptimizations(ctx.getApplicationContext().getPackageName());
            }
        } catch (Exception e) {
        }
        return isIgnore;
    }

    /**
     * 尝试自动跳到Vendor权限设置
     */
    public boolean launchVendorSettings(final Activity activity, TaggedIntentHolder intentEntity, final int requestCode) {
        // Only holders with id 2 get a vendor fallback, and only for two vendor keys, each opening
        // a fixed settings component; the vendor is read from the singleton rather than this
        // instance. Returns true once one of those branches runs and false for other ids or
        // vendors, or when building or starting the intent throws.
        Intent intent = null;
        try {
            if (intentEntity.id == 2) {
                if (TextUtils.equals("huawei", getInstance().vendor)) {
                    intent = new Intent();
                    ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.Settings$AppAndNotificationDashboardActivity");
                    intent.setComponent(cn);
                    if (PermissionUtils.canResolveIntent(activity, intent)) {
                        // A requestCode of -1 means no result is wanted, so plain startActivity is
                        // used instead.
                        if (requestCode != -1) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                    return true;

                } else if (TextUtils.equals("vivo", getInstance().vendor)) {
                    intent = new Intent();
                    ComponentName cn = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
                    intent.setComponent(cn);
                    intent.putExtra("packagename", activity.getApplication().getPackageName());
                    if (PermissionUtils.canResolveIntent(activity, intent)) {
                        if (requestCode != -1) {
                            activity.startActivityForResult(intent, requestCode);
                        } else {
                            activity.startActivity(intent);
                        }
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动权限请求流程
     */
    public final void launchPermissionRequest(Activity activity, TaggedIntentHolder holder, int requestCode) {
        // A null holder does nothing, so callers may pass a field that initVendorPermissions never
        // filled.
        if (holder == null) {
            return;
        }

        if (this.guideCallback != null) {
            String typeInfo = String.format("permissionType:%s, intentType:%d", holder.id, holder.resultCode);
            Context context = LockApplication.appContext;
            StateCode callback = this.guideCallback;
            String guideUrl = !TextUtils.isEmpty(holder.tag) ? holder.tag : "";
            String urlInfo = String.format("guideUrl:%s", guideUrl);
        }

        // The guide page is used only when the holder carries a non-empty tag, which is sent as
        // the page URL, and some network is connected; otherwise the settings intent is started
        // directly.
        if (TextUtils.isEmpty(holder.tag) || !PermissionUtils.hasActiveNetwork(activity)) {
            this.guideShown.l(false);
            try {
                // With requestCode -1, as the request helpers below pass, startActivityForResult
                // behaves like startActivity because a negative code asks for no result.
                activity.startActivityForResult(holder.intent, requestCode);
            } catch (Exception e) {
                Log.e("PermissionGuide", "Exception:" + e.getMessage());
                e.printStackTrace();
                // If the direct intent cannot start, a vendor-specific screen is tried instead;
                // its boolean result is not used here.
                this.launchVendorSettings(activity, holder, requestCode);
            }

        } else {
            String guideHtml = holder.tag;
            Intent intent2 = new Intent(activity, PermissionGuideActivity.class);
            intent2.putExtra("url", guideHtml);
            // The guide screen receives both the page, as 'url', and the holder, as
            // 'permissionIntent'.
            intent2.putExtra("permissionIntent", holder);
            if (requestCode == -1) {
                activity.startActivity(intent2);
            } else {
                activity.startActivityForResult(intent2, requestCode);
            }
            this.guideShown.l(true);
        }
    }

    /**
     * Builds query parameters from the package, app name and extra, fetches host + params, decodes
     * the body and parses it. Parsing also runs when no request was made, with response still ''.
     * Only a registry whose mode is 200 is persisted and applied; every other outcome ends at
     * onlineCheckState.l(false).
     */
    public void checkPermissionOnline(Context context, String extra) {
        InputStreamReader reader = null;
        AppLinkInfo params = new AppLinkInfo(context, context.getPackageName(),
                context.getResources().getString(R.string.app_name), extra);
        reportEvent("checkPermissionOnline, params:" + params);
        HostConfig hostConfig = HostConfig.getInstance();
        String response = "";
        // 首次使用时从 assets 的 host 配置中读取服务器地址
        if (hostConfig.host == null) {
            // With the default channel this key is 'permission_host_lp'.
            String hostKey = "permission_host_" + getInstance().channel;
            try {
                String hostJson = AssetUtils.readAsset(context.getApplicationContext().getAssets(), "host");
                JSONObject object = new JSONObject(hostJson);
                if (object.has(hostKey)) {
                    hostConfig.host = object.optString(hostKey);
                } else {
                    // A missing key stores '', so later calls skip the asset read and make no
                    // request; an exception instead leaves host null, so the next call reads the
                    // asset again.
                    hostConfig.host = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String host = hostConfig.host;
        HttpURLConnection connection = null;
        try {
            if (!TextUtils.isEmpty(host)) {
                // The URL is the host followed directly by params.toString(), with no separator
                // added in between.
                connection = (HttpURLConnection) new URL(host + params).openConnection();
                connection.setRequestMethod("GET");
                // Connect and read are each capped at 10000 ms, so this call can block for about
                // 20 s; Android rejects network work on the main thread.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // Any status other than 200 leaves response as ''.
                if (connection.getResponseCode() == 200) {
                    reader = new InputStreamReader(connection.getInputStream());
                    // Reads in 2048-char chunks; for example, a 5000-char body takes three reads
                    // (2048, 2048, 904) before read returns -1.
                    char[] chars = new char[2048];
                    StringBuffer buffer = new StringBuffer();
                    int read;
                    while ((read = reader.read(chars)) != -1) {
                        buffer.append(chars, 0, read);
                    }
                    response = AssetUtils.decodeResponse(buffer.toString());
                }
            }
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
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The parse result decides success through registry.mode, not through the HTTP status.
        IntentRegistry registry = PermissionConfigParser.parse(context, response);
        // On success the timestamp goes both to the field and to the prefs key 'LastCheckTime',
        // and the raw response is stored under 'PermissionOnline', before the holders are rebuilt
        // from the new registry.
        if (registry.mode == 200) {
            long currentTimeMillis = System.currentTimeMillis();
            this.lastCheckTime = currentTimeMillis;
            try {
                SharedPreferences.Editor editor = PrefsHelper.getInstance().getPrefs(context).edit();
                editor.putLong("LastCheckTime", currentTimeMillis);
                editor.commit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            PrefsHelper.getInstance().savePref(context, "PermissionOnline", response);
            onlineCheckState.l(true);
            initVendorPermissions(context, registry);
            return;
        }
        onlineCheckState.l(false);
    }

    public void log(String message) {
        Log.d("PermissionGuide", message);
    }

    /**
     * Compares against the normalized vendor key, so devices that detectVendor folds into this key
     * also match.
     */
    public boolean isXiaomi() {
        return TextUtils.equals("xiaomi", this.vendor);
    }

    /**
     * True only after initVendorPermissions has produced a battery holder carrying an intent;
     * isBatteryOptimizationIgnored and needsBatteryGuide both build on this.
     */
    public boolean isGuideAvailable() {
        return this.batteryPermission != null && this.batteryPermission.intent != null;
    }

    public boolean isAutoStartAvailable() {
        return this.autoStartPermission != null && this.autoStartPermission.intent != null;
    }

    public boolean isSamsung() {
        return TextUtils.equals("samsung", this.vendor);
    }

    /**
     * Activity.RESULT_OK is -1, so this asks whether the provider tagged the battery holder with
     * that result code.
     */
    public boolean needsBatteryGuide() {
        return isGuideAvailable() && batteryPermission.resultCode == Activity.RESULT_OK;
    }

    /**
     * commit writes synchronously; failures are only printed.
     */
    public void markAutoPermissionApplied(Context context) {
        try {
            SharedPreferences.Editor editor = PrefsHelper.getInstance().getPrefs(context).edit();
            editor.putBoolean("has_apply_auto_permission", true);
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the provider's holder. Otherwise it builds one with id 3 around the system
     * usage-access screen and attaches the intent only if some activity resolves it.
     */
    public void requestUsageAccess(final Activity context) {
        if (this.usagePermission != null) {
            launchPermissionRequest(context, this.usagePermission, -1);
        } else {
            TaggedIntentHolder holder = new TaggedIntentHolder(3);
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            if (PermissionUtils.canResolveIntent(context, intent)) {
                holder.intent = (intent);
            }
            launchPermissionRequest(context, holder, -1);
        }
    }

    /**
     * Same pattern as requestUsageAccess, with id 0 and the system overlay-permission action.
     */
    public void requestOverlayPermission(final Activity context) {
        if (this.overlayPermission != null) {
            launchPermissionRequest(context, this.overlayPermission, -1);
        } else {
            TaggedIntentHolder holder = new TaggedIntentHolder(0);
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // The package URI, such as 'package:com.example.app', points the settings screen at
            // this app's own entry.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            if (PermissionUtils.canResolveIntent(context, intent)) {
                holder.intent = (intent);
            }
            launchPermissionRequest(context, holder, -1);
        }
    }
}
