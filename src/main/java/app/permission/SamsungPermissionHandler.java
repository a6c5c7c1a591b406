/*
 * Starts from the base class's holder for each page and lets RegistryIntents replace it with the
 * first registry entry that resolves, key 1 before key 2. The winning key ends up as resultCode.
 */
package app.permission;

import android.content.Context;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;

/**
 * Samsung: the Device care app's auto start and sleeping apps pages (entries 1, then 2) and its battery page (entry 1, then 2), from the online registry.
 */
public class SamsungPermissionHandler extends IntentProvider {
    public SamsungPermissionHandler(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        return RegistryIntents.pick(context, super.getAutoStartIntent(context), ((IntentRegistry) host).tertiaryIntents, 1, 2);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        // Battery pages come from quaternaryIntents, while auto start pages come from
        // tertiaryIntents.
        return RegistryIntents.pick(context, super.getBatteryOptimizationIntent(context), ((IntentRegistry) host).quaternaryIntents, 1, 2);
    }
}
