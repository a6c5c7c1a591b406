/*
 * Replaces the base battery and overlay intents with entry 1 of the registry's quaternary or
 * secondary map when that entry resolves. The replacement gets the new-task flag, a packageName
 * extra with this app's package, and result code 1.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class PackageExtraIntentProvider extends IntentProvider {
    public PackageExtraIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getBatteryOptimizationIntent(context);
        try {
            Intent intent = ((IntentRegistry) host).quaternaryIntents.get(1);
            if (PermissionUtils.canResolveIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // addFlags(0) ORs in no bits, so the flags stay as they were.
                intent.addFlags(0);
                intent.putExtra("packageName", context.getPackageName());
                taggedIntent.intent = intent;
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) {
            // Any error is printed, and the base holder, with whatever was set so far, is
            // returned.
            th.printStackTrace();
        }
        return taggedIntent;
    }

    @Override
    public TaggedIntentHolder getOverlayPermissionIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getOverlayPermissionIntent(context);
        try {
            Intent intent = ((IntentRegistry) host).secondaryIntents.get(1);
            // If entry 1 does not resolve, the base overlay holder is returned as is.
            if (PermissionUtils.canResolveIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(0);
                intent.putExtra("packageName", context.getPackageName());
                taggedIntent.intent = intent;
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) { th.printStackTrace(); }
        return taggedIntent;
    }
}
