/*
 * Chooses auto-start and battery intents from the registry based on a ROM version that isSupported
 * reads from a system property. romVersion starts at 0, so isSupported must run before the getters
 * for the version 3 branches to apply. From Android O on, each getter requires two entries to
 * resolve, and the result code names the entry that decided the match.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.util.regex.Pattern;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class OppoIntentProvider extends IntentProvider {
    public int romVersion = 0;
    /**
     * Matches text that starts with V and digits, with the digits in group 1; for example, V3.0
     * holds 3.
     */
    public static final Pattern VERSION_PATTERN = Pattern.compile("V([0-9]+).*");

    public OppoIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getAutoStartIntent(context);
        try {
            // On version 3, entry 1 gives code 1; failing that, entry 2 gives code 2.
            if (romVersion == 3) {
                Intent intentRunContrller = ((IntentRegistry) host).tertiaryIntents.get(1);
                if (PermissionUtils.canResolveIntent(context, intentRunContrller)) {
                    intentRunContrller.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    taggedIntent.intent = intentRunContrller;
                    taggedIntent.resultCode = 1;
                } else {
                    Intent intentStartManage = ((IntentRegistry) host).tertiaryIntents.get(2);
                    if (PermissionUtils.canResolveIntent(context, intentStartManage)) {
                        intentStartManage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taggedIntent.intent = intentStartManage;
                        taggedIntent.resultCode = 2;
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intentPermission = ((IntentRegistry) host).tertiaryIntents.get(3);
                Intent intentWelcomep = ((IntentRegistry) host).tertiaryIntents.get(2);
                // Entry 3 is launched when it resolves together with entry 2, or else with entry
                // 4. Both cases set code 3 and pass entry 3 itself to resolveExtra.
                if (PermissionUtils.canResolveIntent(context, intentPermission) && PermissionUtils.canResolveIntent(context, intentWelcomep)) {
                    intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    taggedIntent.intent = intentPermission;
                    taggedIntent.resolveExtra(intentPermission, null);
                    taggedIntent.resultCode = 3;
                } else {
                    Intent intentNewApp = ((IntentRegistry) host).tertiaryIntents.get(4);
                    if (PermissionUtils.canResolveIntent(context, intentPermission) && PermissionUtils.canResolveIntent(context, intentNewApp)) {
                        intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taggedIntent.intent = intentPermission;
                        taggedIntent.resolveExtra(intentPermission, null);
                        taggedIntent.resultCode = 3;
                    }
                }
            }
        } catch (Throwable th) {
            // Any error is printed, and the holder is returned as far as it was filled.
            th.printStackTrace();
        }
        return taggedIntent;
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getBatteryOptimizationIntent(context);
        try {
            if (romVersion == 3) {
                // On the model named here, the method returns null rather than a holder, so
                // callers must handle null.
                if (Build.MODEL.equalsIgnoreCase("OPPO R9tm")) {
                    return null;
                }
                Intent intent = ((IntentRegistry) host).quaternaryIntents.get(1);
                // Code 1 and the package URI are set whenever entry 1 exists; the intent itself is
                // swapped in only if it resolves.
                if (intent != null) {
                    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    taggedIntent.resultCode = 1;
                }
                if (PermissionUtils.canResolveIntent(context, intent)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    taggedIntent.intent = intent;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intentPermission = ((IntentRegistry) host).quaternaryIntents.get(1);
                Intent intentNewApp = ((IntentRegistry) host).quaternaryIntents.get(5);
                // Entry 1 is always the one launched. The first of entries 5, 4 and 3 that
                // resolves alongside it goes to resolveExtra and sets the code; for example,
                // entries 1 and 4 resolving without 5 gives code 4.
                if (PermissionUtils.canResolveIntent(context, intentPermission) && PermissionUtils.canResolveIntent(context, intentNewApp)) {
                    intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    taggedIntent.intent = intentPermission;
                    taggedIntent.resolveExtra(intentNewApp, null);
                    taggedIntent.resultCode = 5;
                } else {
                    Intent intentWelcomep = ((IntentRegistry) host).quaternaryIntents.get(4);
                    if (PermissionUtils.canResolveIntent(context, intentPermission) && PermissionUtils.canResolveIntent(context, intentWelcomep)) {
                        intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        taggedIntent.intent = intentPermission;
                        taggedIntent.resolveExtra(intentWelcomep, null);
                        taggedIntent.resultCode = 4;
                    } else {
                        Intent intentPermission2 = ((IntentRegistry) host).quaternaryIntents.get(3);
                        if (PermissionUtils.canResolveIntent(context, intentPermission) && PermissionUtils.canResolveIntent(context, intentPermission2)) {
                            intentPermission.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            taggedIntent.intent = intentPermission;
                            taggedIntent.resolveExtra(intentPermission2, null);
                            taggedIntent.resultCode = 3;
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }

    @Override
    public boolean isSupported(Context context) {
        // isSupported always returns true, so its only effect is setting romVersion from the
        // version property.
        romVersion = PermissionUtils.extractIntByPattern("ro.build.version.opporom", VERSION_PATTERN, 1);
        return true;
    }
}
