/*
 * Serves the vendor handlers, which pass in their default holder, one of the registry's intent
 * maps and the keys to try.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import java.util.Map;

import app.intent.TaggedIntentHolder;
import permission.PermissionUtils;

/**
 * Picks the first registry entry that resolves on this device for a vendor handler: the entries
 * are tried in the given order, the winner is started as a new task, its guide tag is read, and its
 * key becomes the holder's resultCode. When none resolves, or the map is missing, the holder is
 * left as it was.
 */
final class RegistryIntents {

    private RegistryIntents() {
    }

    static TaggedIntentHolder pick(Context context, TaggedIntentHolder holder, Map<Integer, Intent> entries, int... keys) {
        if (holder == null || entries == null) {
            return holder;
        }
        try {
            // Keys are tried in argument order, so earlier keys win; with no keys the holder is
            // returned untouched.
            for (int key : keys) {
                Intent intent = entries.get(key);
                if (PermissionUtils.canResolveIntent(context, intent)) {
                    // The flag is added to the intent stored in the map, so it stays on that entry
                    // for later calls. NEW_TASK lets the intent start from a non-activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    holder.intent = intent;
                    holder.resolveExtra(intent, null);
                    holder.resultCode = key;
                    return holder;
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return holder;
    }

    /** The same entry with this app's package put into the given extra first (vendor screens that
     * open one app's page read the package from an extra). */
    static Map<Integer, Intent> withPackageExtra(Context context, Map<Integer, Intent> entries, String extraName) {
        if (entries != null) {
            for (Intent intent : entries.values()) {
                if (intent != null) {
                    // Changes the map's intents in place and returns the same map; null intents
                    // are skipped and a null map comes back null.
                    intent.putExtra(extraName, context.getPackageName());
                }
            }
        }
        return entries;
    }
}
