/*
 * Overrides the auto-start and battery methods to return null instead of a holder, after reading
 * the registry maps. The constructor ignores its string argument.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;

public class LegacyVendorIntentProvider extends IntentProvider {
    public LegacyVendorIntentProvider(IntentRegistry data, String ignored) {
        super(data);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        Map<Integer, Intent> intents = ((IntentRegistry) host).tertiaryIntents;
        // Callers get null here, not an empty holder, and must check for it.
        return null;
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        Map<Integer, Intent> intents = ((IntentRegistry) host).quaternaryIntents;
        return null;
    }
}
