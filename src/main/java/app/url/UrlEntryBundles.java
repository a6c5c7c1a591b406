/*
 * Converts a list of UrlEntry to a Bundle of two parallel arrays under "urls" and "wheres", and
 * converts such a Bundle back into a list.
 */
package app.url;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class UrlEntryBundles {
    public static Bundle toBundle(List<UrlEntry> entries) {
        // Null or empty input yields null rather than an empty Bundle.
        if (entries != null && !entries.isEmpty()) {
            Bundle bundle = new Bundle();
            int size = entries.size();
            String[] urls = new String[size];
            int[] wheres = new int[size];

            for (int i = 0; i < size; i++) {
                UrlEntry entry = entries.get(i);
                urls[i] = entry.getUrl();
                wheres[i] = entry.getWhere();
            }

            bundle.putStringArray("urls", urls);
            bundle.putIntArray("wheres", wheres);
            return bundle;
        }

        return null;
    }

    public static List<UrlEntry> fromBundle(Bundle bundle) {
        // Presence is judged by "urls" alone. A missing where falls back to 2 and empty URLs are
        // dropped, e.g. urls a, empty, b with wheres 0, 1 give (a, 0) and (b, 2).
        if (bundle != null && bundle.containsKey("urls")) {
            String[] urls = bundle.getStringArray("urls");
            int[] wheres = bundle.getIntArray("wheres");
            ArrayList<UrlEntry> entries = new ArrayList();
            for (int i = 0; i < urls.length; i++) {
                if (!urls[i].isEmpty()) {
                    entries.add(new UrlEntry(urls[i], i >= wheres.length ? 2 : wheres[i]));
                }
            }
            return entries;
        }

        return null;
    }
}
