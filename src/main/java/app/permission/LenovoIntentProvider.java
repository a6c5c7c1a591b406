/*
 * Picks auto-start and battery intents from the registry and decides support by the default home
 * app. Auto-start tries tertiary entry 1, then entry 2, with result code 1 or 2. Battery uses
 * quaternary entry 1 with code 1. isSupported looks up the home activity's package once, caches it
 * in PermissionUtils.cachedValue and compares it with two names.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class LenovoIntentProvider extends IntentProvider {
    public LenovoIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getAutoStartIntent(context);
        try {
            Intent intent = ((IntentRegistry) host).tertiaryIntents.get(1);
            // Entry 2 is tried only when entry 1 does not resolve; if neither does, the base
            // holder with no intent comes back.
            if (PermissionUtils.canResolveIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intent;
                taggedIntent.resultCode = 1;
            }
            else {
                intent = ((IntentRegistry) host).tertiaryIntents.get(2);
                if (PermissionUtils.canResolveIntent(context, intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    taggedIntent.intent = intent;
                    taggedIntent.resultCode = 2;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getBatteryOptimizationIntent(context);
        try {
            Intent intent = ((IntentRegistry) host).quaternaryIntents.get(1);
            if (PermissionUtils.canResolveIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intent;
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }

    @Override
    public boolean isSupported(Context context) {
        // Caches the package name of the default launcher
        try {
            String cachedValue = PermissionUtils.cachedValue;
            // The lookup runs only while the cache is null or empty, so later calls reuse the
            // first result.
            if (cachedValue == null || cachedValue.equals("")) {
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                // 65536 is PackageManager.MATCH_DEFAULT_ONLY. The empty-string prefix turns a null
                // package name into the text null.
                PermissionUtils.cachedValue = "" + context.getPackageManager().resolveActivity(intent, 65536).activityInfo.packageName;
            }
        } catch (Exception e) {
            // If no home activity resolves, the resulting exception is printed and the cache keeps
            // its old value.
            e.printStackTrace();
        }
        String cachedValue = PermissionUtils.cachedValue;
        // Support means the cached package is exactly one of these two names.
        return cachedValue.equals("com.lenovo.launcher") || cachedValue.equals("com.lenovo.security");
    }
}
