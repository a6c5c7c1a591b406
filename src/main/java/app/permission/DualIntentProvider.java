/*
 * Replaces the base auto-start and battery intents with entry 1 of the tertiary or quaternary
 * registry map. This happens only when entries 1 and 2 of that map both resolve; entry 2 is
 * checked, never launched. The chosen intent gets FLAG_ACTIVITY_NEW_TASK and is passed to
 * resolveExtra, and result code 1 marks the swap.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class DualIntentProvider extends IntentProvider {
    public DualIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getAutoStartIntent(context);
        try {
            Intent intentRunContrller = ((IntentRegistry) host).tertiaryIntents.get(1);
            Intent intentNoRun = ((IntentRegistry) host).tertiaryIntents.get(2);
            if (PermissionUtils.canResolveIntent(context, intentRunContrller) && PermissionUtils.canResolveIntent(context, intentNoRun)) {
                intentRunContrller.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intentRunContrller;
                taggedIntent.resolveExtra(intentRunContrller, null);
                taggedIntent.resultCode = 1;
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
            Intent intentNotRunManage = ((IntentRegistry) host).quaternaryIntents.get(1);
            Intent intentNoRun = ((IntentRegistry) host).quaternaryIntents.get(2);
            // If either entry fails, the base holder comes back with its system request intent and
            // code -1 when that resolved, or otherwise with no intent.
            if (PermissionUtils.canResolveIntent(context, intentNotRunManage) && PermissionUtils.canResolveIntent(context, intentNoRun)) {
                intentNotRunManage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intentNotRunManage;
                taggedIntent.resolveExtra(intentNotRunManage, null);
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }
}
