/*
 * Chooses settings intents from the registry by trying entries in a fixed order and keeping the
 * first that resolves. Some choices depend on a system UI version read from a system property at
 * construction. Each chosen intent gets the new-task flag, and the result code records which entry
 * won. The overlay method keeps the base intent when there is one and otherwise tries three fixed
 * system manager activities in turn.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class EmuiIntentProvider extends IntentProvider {
    public int emuiVersion;

    public EmuiIntentProvider(IntentRegistry registry) {
        super(registry);
        String version = PermissionUtils.getSystemProperty("ro.build.version.emui");
        int magicStringIndex = version.indexOf("EmotionUI_");
        int parsedVersion = 0;
        // The marker EmotionUI_ is ten characters long, so parsing starts right after it. For
        // example, EmotionUI_8.0.0 gives 8.
        if (magicStringIndex >= 0 && magicStringIndex + 10 < version.length()) {
            try {
                String substring = version.substring(magicStringIndex + 10);
                // Only the part before the first dot is parsed. A missing marker, nothing after
                // it, or unparsable text leaves 0.
                parsedVersion = (int) Float.parseFloat(substring.split("\\.")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emuiVersion = parsedVersion;
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder holder = super.getAutoStartIntent(context);
        Intent intent;
        try {
            // A failure reading entry 1 is printed and leaves intent null before the resolve
            // check.
            intent = ((IntentRegistry) host).tertiaryIntents.get(1);
        } catch (Throwable e) {
            e.printStackTrace();
            intent = null;
        }
        // Order of preference: entry 1 (code 1), then entry 5 only on version 8 (code 5), then
        // entry 2 on version 4 or later except on device hwmt7 (code 2), then entry 3 (code 3),
        // then entry 4 (code 4). If none resolves, the base holder with no intent is returned.
        if (PermissionUtils.canResolveIntent(context, intent)) {
            holder.resultCode = 1;
            holder.intent = intent;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            Intent intent2 = ((IntentRegistry) host).tertiaryIntents.get(5);
            if (emuiVersion == 8 && PermissionUtils.canResolveIntent(context, intent2)) {
                holder.resultCode = 5;
                holder.intent = intent2;
                holder.resolveExtra(intent2, null);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent2 = ((IntentRegistry) host).tertiaryIntents.get(2);
                if (emuiVersion >= 4 && PermissionUtils.canResolveIntent(context, intent2) && !"hwmt7".equals(Build.DEVICE)) {
                    holder.resultCode = 2;
                    holder.intent = intent2;
                    // resolveExtra runs for entry 2 only from version 8 on, and for entry 4 only
                    // on device hwmt7.
                    if (emuiVersion >= 8) {
                        holder.resolveExtra(intent2, null);
                    }
                    // 268435456 is the value of Intent.FLAG_ACTIVITY_NEW_TASK, the same flag used
                    // for entry 1.
                    intent2.addFlags(268435456);
                } else {
                    Intent intent22 = ((IntentRegistry) host).tertiaryIntents.get(3);
                    if (PermissionUtils.canResolveIntent(context, intent22)) {
                        holder.resultCode = 3;
                        holder.intent = intent22;
                        intent22.addFlags(268435456);
                    } else {
                        Intent intent23 = ((IntentRegistry) host).tertiaryIntents.get(4);
                        if (PermissionUtils.canResolveIntent(context, intent23)) {
                            if ("hwmt7".equals(Build.DEVICE)) {
                                holder.resolveExtra(intent23, null);
                            }
                            holder.resultCode = 4;
                            holder.intent = intent23;
                            intent23.addFlags(268435456);
                        }
                    }
                }
            }
        }
        return holder;
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getBatteryOptimizationIntent(context);
        Intent intent;
        try {
            intent = ((IntentRegistry) host).quaternaryIntents.get(1);
        } catch (Throwable th) {
            th.printStackTrace();
            intent = null;
        }
        // Quaternary entry 1 gives code 1, and entry 2 gives code 2. Neither calls resolveExtra,
        // and if neither resolves the base holder is kept.
        if (PermissionUtils.canResolveIntent(context, intent)) {
            taggedIntent.resultCode = 1;
            taggedIntent.intent = intent;
            intent.addFlags(268435456);
        } else {
            Intent intent3 = ((IntentRegistry) host).quaternaryIntents.get(2);
            if (PermissionUtils.canResolveIntent(context, intent3)) {
                taggedIntent.resultCode = 2;
                taggedIntent.intent = intent3;
                intent3.addFlags(268435456);
            }
        }
        return taggedIntent;
    }

    @Override
    public TaggedIntentHolder getOverlayPermissionIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getOverlayPermissionIntent(context);
        // A resolving overlay screen from the base class wins. Otherwise each fallback below
        // returns as soon as it resolves, and none sets a result code.
        if (taggedIntent.intent != null) {
            return taggedIntent;
        }
        Intent intentAddViewMonitorActivity = new Intent();
        intentAddViewMonitorActivity.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        if (PermissionUtils.canResolveIntent(context, intentAddViewMonitorActivity)) {
            intentAddViewMonitorActivity.addFlags(268435456);
            taggedIntent.intent = intentAddViewMonitorActivity;
            return taggedIntent;
        }
        Intent intentNotificationManagmentActivity = new Intent();
        intentNotificationManagmentActivity.setClassName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity");
        if (PermissionUtils.canResolveIntent(context, intentNotificationManagmentActivity)) {
            intentNotificationManagmentActivity.addFlags(268435456);
            taggedIntent.intent = intentNotificationManagmentActivity;
            return taggedIntent;
        }
        Intent intentMainScreenActivity = new Intent();
        intentMainScreenActivity.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
        if (PermissionUtils.canResolveIntent(context, intentMainScreenActivity)) {
            intentMainScreenActivity.addFlags(268435456);
            taggedIntent.intent = intentMainScreenActivity;
        }
        return taggedIntent;
    }
}
