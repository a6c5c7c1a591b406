/*
 * Converts a site's settings between a CacheEntry's key-value map and JSON text, and builds the
 * editable and merged forms of an entry. encode runs toJson and then toString; decode parses the
 * text and hands the object to fromJson, which keeps only booleans, strings and numbers. merge
 * lays one entry's values over another's.
 */
package configdata;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Site settings as JSON: one object of the set keys (booleans, numbers, strings).
 */
public final class ConfigCodec {

    private ConfigCodec() {
    }

    public static JSONObject toJson(CacheEntry entry) {
        JSONObject json = new JSONObject();
        // A null entry gives an empty object, so encode(null) yields "{}".
        if (entry != null) {
            for (Map.Entry<String, Object> e : entry.values.entrySet()) {
                try {
                    json.put(e.getKey(), e.getValue());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return json;
    }

    public static CacheEntry fromJson(JSONObject json) {
        CacheEntry entry = new CacheEntry();
        if (json == null) {
            return entry;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Arrays, nested objects and JSON null match no branch below and are dropped.
            Object value = json.opt(key);
            if (value instanceof Boolean || value instanceof String) {
                entry.values.put(key, value);
            } else if (value instanceof Number) {
                // Every number is stored as an int: 3.9 becomes 3, and a long past the int range
                // wraps.
                entry.values.put(key, ((Number) value).intValue());
            }
        }
        return entry;
    }

    public static String encode(CacheEntry entry) {
        return toJson(entry).toString();
    }

    /** The entry of an encoded text, or null when the text is none. */
    public static CacheEntry decode(String text) {
        // Unlike fromJson(null), which gives an empty entry, missing or empty text gives null;
        // text that is not a JSON object also gives null.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return fromJson(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public static RuleEntry toRuleEntry(CacheEntry entry) {
        return new RuleEntry(entry);
    }

    /** base with the values set in change laid over it. */
    public static CacheEntry merge(CacheEntry base, CacheEntry change) {
        CacheEntry merged = new CacheEntry(base);
        if (change != null) {
            // putAll lets change's keys win: base {a:1, b:2} with change {b:5} gives {a:1, b:5}. A
            // key missing from change keeps base's value, so merge never removes a key.
            merged.values.putAll(change.values);
        }
        return merged;
    }
}
