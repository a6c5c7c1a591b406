/*
 * Each override first takes IntentProvider's own result, then hands it with numbered entries of
 * one host registry list to RegistryIntents.pick. host is cast to IntentRegistry on every call, so
 * the handler must be built with one.
 */
package app.permission;

import android.content.Context;

import app.intent.IntentRegistry;
import app.intent.TaggedIntentHolder;

/**
 * Funtouch OS: the i Manager's auto start list (entries 1, then 2, 3), its background power page
 * (entry 1, then 2) and, when the stock overlay screen is missing, the app's permission page
 * (overlay entry 1, package in "packagename").
 */
public class VivoPermissionHandler extends IntentProvider {
    public VivoPermissionHandler(IntentRegistry registry) {
        super(registry);
    }

    @Override
    public TaggedIntentHolder getAutoStartIntent(Context context) {
        return RegistryIntents.pick(context, super.getAutoStartIntent(context), ((IntentRegistry) host).tertiaryIntents, 1, 2, 3);
    }

    @Override
    public TaggedIntentHolder getBatteryOptimizationIntent(Context context) {
        return RegistryIntents.pick(context, super.getBatteryOptimizationIntent(context), ((IntentRegistry) host).quaternaryIntents, 1, 2);
    }

    @Override
    public TaggedIntentHolder getOverlayPermissionIntent(Context context) {
        TaggedIntentHolder holder = super.getOverlayPermissionIntent(context);
        // A stock overlay intent wins; the registry fallback is tried only when the parent found
        // none.
        if (holder.intent != null) {
            return holder;
        }
        IntentRegistry registry = (IntentRegistry) host;
        // withPackageExtra adds the caller's package under the key packagename to the secondary
        // list before entry 1 is picked.
        return RegistryIntents.pick(context, holder,
                RegistryIntents.withPackageExtra(context, registry.secondaryIntents, "packagename"), 1);
    }
}
