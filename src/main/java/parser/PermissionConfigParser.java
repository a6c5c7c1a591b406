/*
 * Builds an IntentRegistry from a JSON string in one pass. parse creates all four maps up front,
 * readSection walks one section's numbered entries, and toIntent turns each entry into an Intent.
 * A registry is returned in every path.
 */
package parser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.intent.IntentRegistry;

/**
 * Turns the permission server's config into an IntentRegistry. The config is JSON:
 * <pre>
 * {"code": 200,
 *  "usage":     {"1": INTENT, ...},   -> primaryIntents
 *  "overlay":   {"1": INTENT, ...},   -> secondaryIntents
 *  "autostart": {"1": INTENT, ...},   -> tertiaryIntents
 *  "battery":   {"1": INTENT, ...}}   -> quaternaryIntents
 * INTENT = {"action": "...", "package": "...", "class": "...", "data": "...",
 *           "extras": {"name": "value", ...}, "tag": ["name", ...]}
 * </pre>
 * "tag" lists the extras that hold guide page URLs (TaggedIntentHolder.resolveExtra reads them);
 * a data of "package:" is completed with this app's package. An empty or broken config gives a
 * registry with mode 0 and empty maps, so callers keep their own intents.
 */
public final class PermissionConfigParser {

    private PermissionConfigParser() {
    }

    public static IntentRegistry parse(Context context, String config) {
        IntentRegistry registry = new IntentRegistry();
        // The maps exist before any early return, so an empty config still yields four empty maps
        // rather than nulls.
        registry.primaryIntents = new HashMap<>();
        registry.secondaryIntents = new HashMap<>();
        registry.tertiaryIntents = new HashMap<>();
        registry.quaternaryIntents = new HashMap<>();
        if (TextUtils.isEmpty(config)) {
            return registry;
        }
        try {
            JSONObject root = new JSONObject(config);
            readSection(context, root.optJSONObject("usage"), registry.primaryIntents);
            readSection(context, root.optJSONObject("overlay"), registry.secondaryIntents);
            readSection(context, root.optJSONObject("autostart"), registry.tertiaryIntents);
            readSection(context, root.optJSONObject("battery"), registry.quaternaryIntents);
            // The status is set last, so a config that fails halfway never reads as valid.
            registry.mode = root.optInt("code", 0);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure stops at the section being read. Entries already put stay in the maps, and
            // only mode 0 marks the result unusable.
            registry.mode = 0;
        }
        return registry;
    }

    private static void readSection(Context context, JSONObject section, Map<Integer, Intent> target) throws Exception {
        if (section == null) {
            return;
        }
        Iterator<String> keys = section.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Entries that are not JSON objects are skipped.
            JSONObject spec = section.optJSONObject(key);
            if (spec != null) {
                // Keys must be integer text; "x" throws NumberFormatException up to parse. Keys
                // such as "1" and "01" both become 1, so one replaces the other.
                target.put(Integer.parseInt(key), toIntent(context, spec));
            }
        }
    }

    private static Intent toIntent(Context context, JSONObject spec) {
        Intent intent = new Intent();
        String action = spec.optString("action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String pkg = spec.optString("package", "");
        String cls = spec.optString("class", "");
        // A class is set only together with its package; a package alone just limits which app may
        // handle the Intent.
        if (!pkg.isEmpty() && !cls.isEmpty()) {
            intent.setClassName(pkg, cls);
        } else if (!pkg.isEmpty()) {
            intent.setPackage(pkg);
        }
        String data = spec.optString("data", "");
        if (!data.isEmpty()) {
            // Only the exact value "package:" is completed, giving "package:" plus this app's
            // package name; any other value is parsed as given.
            intent.setData(Uri.parse("package:".equals(data) ? data + context.getPackageName() : data));
        }
        JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            Iterator<String> names = extras.keys();
            while (names.hasNext()) {
                String name = names.next();
                // Every extra is stored as a String: {"count": 3} becomes the extra "count" = "3".
                intent.putExtra(name, extras.optString(name));
            }
        }
        JSONArray tags = spec.optJSONArray("tag");
        if (tags != null && tags.length() > 0) {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < tags.length(); i++) {
                list.add(tags.optString(i));
            }
            // An empty or missing "tag" array adds no "tag" extra at all.
            intent.putStringArrayListExtra("tag", list);
        }
        return intent;
    }
}
