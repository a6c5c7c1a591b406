/*
 * Classifies the last label of a host as a top-level domain by three tests in order: the
 * internationalized prefix, a two-letter shape, then membership in the GENERIC set.
 */
package app.util2;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Whether the last label of a host is a top-level domain: any two-letter country code, an
 * internationalized one (xn--), or one of the generic and sponsored domains below.
 */
public final class TldChecks {
    /**
     * Every entry is lower case; isKnownTld lower-cases its input before the lookup, so "COM"
     * matches "com".
     */
    public static final Set<String> GENERIC = new HashSet<>(Arrays.asList(
            "com", "org", "net", "edu", "gov", "mil", "int", "arpa", "info", "biz", "name", "pro",
            "aero", "asia", "cat", "coop", "jobs", "mobi", "museum", "post", "tel", "travel", "xxx",
            "app", "dev", "page", "blog", "shop", "store", "online", "site", "website", "tech",
            "xyz", "top", "club", "live", "news", "cloud", "design", "art", "wiki", "io", "ai",
            "one", "link", "click", "space", "fun", "life", "world", "today", "email", "media",
            "network", "solutions", "services", "agency", "company", "digital", "studio", "games",
            "video", "music", "photo", "photos", "pics", "social", "chat", "zone", "group",
            "global", "center", "systems", "software", "codes", "tools", "help", "support",
            "google", "amazon", "apple", "microsoft", "youtube", "android", "local", "onion"));

    public static boolean isKnownTld(String tld) {
        if (tld == null || tld.isEmpty()) return false;
        String t = tld.toLowerCase(Locale.ROOT);
        // The bare prefix "xn--" (length 4) is rejected; anything longer with that prefix is
        // accepted without checking what follows it.
        if (t.startsWith("xn--") && t.length() > 4) return true;
        // Any two letters pass, whether assigned or not: "zz" gives true and "z1" false.
        // Character.isLetter also accepts non-Latin letters.
        if (t.length() == 2) return Character.isLetter(t.charAt(0)) && Character.isLetter(t.charAt(1));
        return GENERIC.contains(t);
    }
}
