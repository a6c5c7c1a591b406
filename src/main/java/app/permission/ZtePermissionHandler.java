/*
 * Adds registry fallbacks to two of IntentProvider's lookups: the parent's result and numbered
 * entries of the tertiary or quaternary list go to RegistryIntents.pick, while the overlay lookup
 * is inherited unchanged.
 */
package app.permission;

import android.content.Context;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;

/**
 * ZTE: the MiFavor power manager's auto start (entries 1, then 2) and its battery whitelist (entry 1), from the online registry.
 */
public class ZtePermissionHandler extends IntentProvider {
    public ZtePermissionHandler(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        return RegistryIntents.pick(context, super.getAutoStartIntent(context), ((IntentRegistry) host).tertiaryIntents, 1, 2);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        // host must be an IntentRegistry or the cast throws.
        return RegistryIntents.pick(context, super.getBatteryOptimizationIntent(context), ((IntentRegistry) host).quaternaryIntents, 1);
    }
}
