/*
 * Adds registry fallbacks to the auto start, battery and overlay lookups on top of
 * IntentProvider's results, and keeps the system version that isSupported parses so the overlay
 * fallback can depend on it. isSupported must therefore run before getOverlayPermissionIntent for
 * that fallback to apply.
 */
package app.permission;

import android.content.Context;

import java.util.regex.Pattern;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

/**
 * MIUI: auto start lives in the security center (entries 1, then 2), the battery saver takes the
 * package in "package_name" (entry 1), and from MIUI 8 the overlay switch is on the app's permission
 * editor page (overlay entry 1, package in "extra_pkgname") when the stock screen is missing.
 */
public class XiaomiPermissionHandler extends IntentProvider {
    /** Group 1 is the number after 'V', so "V12" gives 12. */
    public static final Pattern VERSION_PATTERN = Pattern.compile("V([0-9]+).*");
    /** 0 until isSupported runs. */
    public int miuiVersion = 0;

    public XiaomiPermissionHandler(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        return RegistryIntents.pick(context, super.getAutoStartIntent(context), ((IntentRegistry) host).tertiaryIntents, 1, 2);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        IntentRegistry registry = (IntentRegistry) host;
        return RegistryIntents.pick(context, super.getBatteryOptimizationIntent(context),
                RegistryIntents.withPackageExtra(context, registry.quaternaryIntents, "package_name"), 1);
    }

    @Override
    public TaggedIntentHolder getOverlayPermissionIntent(Context context) {
        TaggedIntentHolder holder = super.getOverlayPermissionIntent(context);
        // Since miuiVersion starts at 0, a call before isSupported, or a version of 7 or lower,
        // returns the parent's holder even when its intent is null.
        if (holder.intent != null || miuiVersion < 8) {
            return holder;
        }
        IntentRegistry registry = (IntentRegistry) host;
        return RegistryIntents.pick(context, holder,
                RegistryIntents.withPackageExtra(context, registry.secondaryIntents, "extra_pkgname"), 1);
    }

    /** Reads the MIUI version; every Xiaomi device is handled here. */
    @Override
    public boolean isSupported(Context context) {
        // The property key, the pattern and group 1 go to extractIntByPattern; a value such as
        // "V12.0.3" matches, and its group 1 is "12".
        miuiVersion = PermissionUtils.extractIntByPattern("ro.miui.ui.version.name", VERSION_PATTERN, 1);
        return true;
    }
}
