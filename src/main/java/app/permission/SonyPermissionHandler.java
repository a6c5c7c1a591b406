/*
 * Keeps the base class's holder unless the registry's single entry 1 resolves, from
 * tertiaryIntents for auto start and from quaternaryIntents for battery. In that case the entry
 * replaces the holder's intent, with resultCode 1.
 */
package app.permission;

import android.content.Context;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;

/**
 * Sony: the Stamina and background pages (auto start entry 1, battery entry 1), from the online registry.
 */
public class SonyPermissionHandler extends IntentProvider {
    public SonyPermissionHandler(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        return RegistryIntents.pick(context, super.getAutoStartIntent(context), ((IntentRegistry) host).tertiaryIntents, 1);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        return RegistryIntents.pick(context, super.getBatteryOptimizationIntent(context), ((IntentRegistry) host).quaternaryIntents, 1);
    }
}
