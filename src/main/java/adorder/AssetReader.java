/*
 * Three entry points pick which AdTypes may pass, and all share applyOrder. applyOrder walks the
 * order array entry by entry and, for each entry, scans the original items with matches. The
 * caller's ArrayList is rebuilt in place, and nothing is returned.
 */
package adorder;

import android.text.TextUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import ads.core.AdItem;
import ads.core.AdType;

/**
 * Puts a list of AdItems into the order of an ad order JSON array and drops the items it does not
 * name. An entry names an item either by its whole key (an order string such as
 * "admob-n-...") or as "source-kind-key": "a-n-h" is the native item of key "h", "a-b-m" the
 * banner of key "m", "a-i-h" the interstitial of key "h". Entries of sources the list has no item
 * for ("f-n-h", "vk", "s") name nothing. A null or malformed order leaves the list as it is.
 */
public final class AssetReader {

    /**
     * Each set groups the AdTypes that one middle letter stands for: n, b or i.
     */
    public static final EnumSet<AdType> NATIVE_TYPES = EnumSet.of(AdType.NATIVE, AdType.NATIVE_VIDEO);
    public static final EnumSet<AdType> BANNER_TYPES = EnumSet.of(AdType.BASIC, AdType.BANNER);
    public static final EnumSet<AdType> FULL_TYPES = EnumSet.of(AdType.POSITIONED, AdType.INTERSTITIAL, AdType.VIDEO, AdType.OPEN);

    public static void applyBannerOrder(String orderJson, ArrayList<AdItem> items) {
        // copyOf makes a fresh set, so adding the banner types leaves NATIVE_TYPES unchanged;
        // native items therefore also pass in the banner order.
        EnumSet<AdType> kinds = EnumSet.copyOf(NATIVE_TYPES);
        kinds.addAll(BANNER_TYPES);
        applyOrder(orderJson, items, kinds);
    }

    public static void applyInterstitialOrder(String orderJson, ArrayList<AdItem> items) {
        applyOrder(orderJson, items, FULL_TYPES);
    }

    public static void applyNativeOrder(String orderJson, ArrayList<AdItem> items) {
        applyOrder(orderJson, items, NATIVE_TYPES);
    }

    public static void applyOrder(String orderJson, ArrayList<AdItem> items, EnumSet<AdType> kinds) {
        if (TextUtils.isEmpty(orderJson) || items == null) {
            return;
        }
        JSONArray order;
        try {
            order = new JSONArray(orderJson);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Matching runs over a snapshot so that clearing items later does not disturb the scan.
        List<AdItem> source = new ArrayList<>(items);
        ArrayList<AdItem> ordered = new ArrayList<>();
        for (int i = 0; i < order.length(); i++) {
            String entry = order.optString(i, "");
            for (AdItem item : source) {
                // For one entry, every matching item is added in list order, and contains stops an
                // item named by several entries from being added twice. Example: items [native h,
                // banner m] with order ["a-b-m", "a-n-h"] become [banner m, native h].
                if (!ordered.contains(item) && matches(entry, item, kinds)) {
                    ordered.add(item);
                }
            }
        }
        // Items named by no entry, or of a type outside kinds, are dropped. A valid empty array
        // such as "[]" therefore leaves the list empty.
        items.clear();
        items.addAll(ordered);
    }

    public static boolean matches(String entry, AdItem item, EnumSet<AdType> kinds) {
        // The kind filter runs before any text test, so even an entry equal to the key is refused
        // for an item of an excluded type.
        if (TextUtils.isEmpty(entry) || item.type == null || !kinds.contains(item.type)) {
            return false;
        }
        if (entry.equals(item.key)) {
            return true;
        }
        // A key that itself contains '-' splits into more than three parts, so such an item can be
        // named only by its whole key.
        String[] parts = entry.split("-");
        if (parts.length != 3 || !"a".equals(parts[0]) || !parts[2].equals(item.key)) {
            return false;
        }
        // The middle letter must agree with the item's own type group, so "a-n-m" does not name a
        // banner of key m.
        switch (parts[1]) {
            case "n":
                return NATIVE_TYPES.contains(item.type);
            case "b":
                return BANNER_TYPES.contains(item.type);
            case "i":
                return FULL_TYPES.contains(item.type);
            default:
                return false;
        }
    }
}
