/*
 * Swaps in entry 1 of the registry's tertiary map for auto-start and of its quaternary map for
 * battery optimization, each only when it resolves. The chosen intent gets the new-task flag and
 * is passed to resolveExtra, and result code 1 is set.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

public class SimpleIntentProvider extends IntentProvider {
    public SimpleIntentProvider(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        TaggedIntentHolder taggedIntent = super.getAutoStartIntent(context);
        try {
            Intent intent = ((IntentRegistry) host).tertiaryIntents.get(1);
            // On no match, the auto-start holder from the base class comes back with no intent.
            if (PermissionUtils.canResolveIntent(context, intent)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intent;
                taggedIntent.resolveExtra(intent, null);
                taggedIntent.resultCode = 1;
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
            Intent intentNoRun = ((IntentRegistry) host).quaternaryIntents.get(1);
            // On no match, the base battery holder keeps the system request intent and code -1 if
            // that resolved, or otherwise no intent.
            if (PermissionUtils.canResolveIntent(context, intentNoRun)) {
                intentNoRun.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                taggedIntent.intent = intentNoRun;
                taggedIntent.resolveExtra(intentNoRun, null);
                taggedIntent.resultCode = 1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return taggedIntent;
    }
}
