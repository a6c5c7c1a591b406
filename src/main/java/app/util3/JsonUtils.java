/*
 * Converts JSON text into string maps and lists using org.json. Every value is turned into a
 * string with optString. Null or empty input returns null. Parse errors are printed and whatever
 * was collected before the error is returned.
 */
package app.util3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Invalid JSON gives an empty map rather than null. For example, {"a":1} gives a mapped to
     * "1".
     */
    public static HashMap<String, String> parseMap(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        HashMap<String, String> mHeaderMap = new HashMap<>();
        try {
            JSONObject obj = new JSONObject(data);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = obj.optString(key);
                mHeaderMap.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHeaderMap;
    }

    /**
     * An empty array or invalid JSON gives null rather than an empty list. For example, ["x",2]
     * gives ["x","2"].
     */
    public static List<String> parseList(String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(data);
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                list.add(arr.optString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list.isEmpty()) {
            list = null;
        }
        return list;
    }
}
