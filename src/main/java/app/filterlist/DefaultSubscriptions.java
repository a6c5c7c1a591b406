/*
 * Builds the starter set of filter subscriptions. load always returns the general lists, then adds
 * each regional list whose language code is a prefix of the given language. create names each
 * rule's file after the hash of its URL and places it in the folder of the subscription file, so
 * the same URL always maps to the same file name.
 */
package app.filterlist;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import filters.FilterRule;

/**
 * The filter lists offered before the user picks any: the general lists, and the regional list
 * of the user's language when there is one. Each is downloaded next to the subscription file.
 */
public final class DefaultSubscriptions {

    /**
     * Title and URL pairs; load includes every entry, whatever the language.
     */
    public static final String[][] GENERAL = {
            {"EasyList", "https://easylist.to/easylist/easylist.txt"},
            {"EasyPrivacy", "https://easylist.to/easylist/easyprivacy.txt"},
    };

    /** Language code, title, url. */
    public static final String[][] REGIONAL = {
            {"zh", "EasyList China", "https://easylist-downloads.adblockplus.org/easylistchina.txt"},
            {"de", "EasyList Germany", "https://easylist.to/easylistgermany/easylistgermany.txt"},
            {"fr", "Liste FR", "https://easylist-downloads.adblockplus.org/liste_fr.txt"},
            {"es", "EasyList Spanish", "https://easylist-downloads.adblockplus.org/easylistspanish.txt"},
            {"it", "EasyList Italy", "https://easylist-downloads.adblockplus.org/easylistitaly.txt"},
            {"nl", "EasyList Dutch", "https://easylist-downloads.adblockplus.org/easylistdutch.txt"},
            {"ru", "RuAdList", "https://easylist-downloads.adblockplus.org/advblock.txt"},
    };

    private DefaultSubscriptions() {
    }

    /**
     * The default subscriptions for language, their list files placed in the folder of
     * subscribedPath.
     */
    public static List<FilterRule> load(String subscribedPath, String language) {
        List<FilterRule> list = new ArrayList<>();
        // Without a subscription path the rules get bare file names, so their paths are relative.
        File dir = subscribedPath == null ? null : new File(subscribedPath).getParentFile();
        for (String[] entry : GENERAL) {
            list.add(create(dir, entry[0], entry[1]));
        }
        // A null language matches no regional list, because no code is a prefix of the empty
        // string. Matching is by prefix on the lower-cased value, so both "de" and "de-AT" pick
        // the German list.
        String lang = language == null ? "" : language.toLowerCase();
        for (String[] entry : REGIONAL) {
            if (lang.startsWith(entry[0])) {
                list.add(create(dir, entry[1], entry[2]));
            }
        }
        return list;
    }

    public static FilterRule create(File dir, String title, String url) {
        FilterRule rule = new FilterRule(url);
        rule.title = title;
        // The name is made from the URL's hashCode in hex, as default_<hex>.txt, so it stays the
        // same across runs for the same URL.
        String name = "default_" + Integer.toHexString(url.hashCode()) + ".txt";
        rule.setPath(dir == null ? name : new File(dir, name).getAbsolutePath());
        return rule;
    }
}
