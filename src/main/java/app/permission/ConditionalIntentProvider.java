/*
 * Refines the base auto-start and battery intents with entries from the registry's tertiary and
 * quaternary maps. Each method starts from the base holder and swaps in a registry intent only
 * when the needed entries resolve, marking the swap with result code 1. Any exception is printed,
 * and the holder is returned as far as it was filled.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class ConditionalIntentProvider extends IntentProvider {
    public ConditionalIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getAutoStartIntent(context);
        try {
            Intent intentRunContrller = ((IntentRegistry) host).tertiaryIntents.get(1);
            Intent intentPowerSaver = ((IntentRegistry) host).tertiaryIntents.get(2);
            // Entries 1 and 2 must both resolve, but only entry 1 is launched; entry 2 serves only
            // as a check.
            if (PermissionUtils.canResolveIntent(context, intentRunContrller) && PermissionUtils.canResolveIntent(context, intentPowerSaver)) {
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
            Intent intentAutoStart = ((IntentRegistry) host).quaternaryIntents.get(1);
            // Here one entry is enough. If it does not resolve, the base battery holder comes back
            // with its own intent and code.
            if (PermissionUtils.canResolveIntent(context, intentAutoStart)) {
                intentAutoStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intentAutoStart;
                taggedIntent.resolveExtra(intentAutoStart, null);
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }
}
