/*
 * Builds ordered lists of ad items for banner, interstitial and native placements. It also turns
 * remote JSON into intent tables and offers small file-size, unit and date helpers. Each load
 * method first adds the caller's per-tier items (h, m, r) to a new list. It then derives an order
 * as a JSON array string from RemoteConfig (the channel key, else a type default key, else a
 * built-in list), lets AdUnitLoader add units for that order, and hands the order to AssetReader.
 * parseAdConfig drives applyAdConfig, which pairs jsonToMap with parseIntents for four sections.
 * All members are static, so both fields are shared process-wide.
 */
package app.ads.loader;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import adorder.AssetReader;
import ads.core.AdItem;
import ads.core.AdRequest;
import app.common.utils.AppUtils;
import app.holder.TripleHolder;
import app.intent.IntentRegistry;
import app.model2.ValueHolder;
import app.model3.LabelSet;
import app.model3.Metric;
import app.remoteconfig.RemoteConfig;
import app.runnables.BooleanHolder;
import config.RoundedConfig;
import model.NamedValue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    public static String adUnitKey;
    /** The user's country, resolved once by the feedback screen (remote config, SIM, locale); null until then. */
    public static String countryCode;

    /**
     * Returns a new list on every call. key must be non-null because key.name is read
     * unconditionally. A null or empty key.name, or a name missing from the config, falls back to
     * the AD_B entry.
     */
    public static ArrayList<AdItem> loadBannerAds(Context context, int slotId, int height, String id, NamedValue key,
                                                  RoundedConfig roundedConfig, ValueHolder headerNative,
                                                  ValueHolder valueHolder2, LabelSet headerRequest,
                                                  LabelSet valueHolder3, LabelSet label2, ValueHolder valueHolder4
    ) {
        // One AdRequest is shared by every item added below, so the slot set here reaches all of
        // them.
        AdRequest adRequest = new AdRequest();
        adRequest.slot = slotId;

        ArrayList<AdItem> arrayList = new ArrayList<>();
        // Items go in as pairs per tier, native then request, in h, m, r order. That insertion
        // order is the list's order before AdUnitLoader and AssetReader act on it.
        AppUtils.addNativeAd(arrayList, headerNative, "h", adRequest);
        AppUtils.addAdRequest(arrayList, headerRequest, "h", adRequest);
        AppUtils.addNativeAd(arrayList, valueHolder2, "m", adRequest);
        AppUtils.addAdRequest(arrayList, valueHolder3, "m", adRequest);
        AppUtils.addNativeAd(arrayList, valueHolder4, "r", adRequest);
        AppUtils.addAdRequest(arrayList, label2, "r", adRequest);


        String channel = key.name;
        String adsOrder = null;

        // An empty string means there is no remote order. Both that case and a config lacking the
        // chosen key produce the same default list.
        String jsonString = RemoteConfig.getAdOrderConfig(context, null);
        if (!jsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String ads;
                // The channel wins only when it is non-empty and present as a key. For example,
                // name "x" against a config holding only AD_B uses AD_B.
                if (channel != null && !channel.equals("") && jsonObject.has(channel)) {
                    ads = channel;
                } else {
                    ads = "AD_B";
                }
                if (jsonObject.has(ads)) {
                    // The entry is read with getString and reparsed. It may therefore be stored
                    // either as a JSON array or as a string that holds one.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString(ads));
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            String string = jsonArray.getString(i);
                            // an entry "name:percent" is kept with that percent chance
                            if (string.contains(":")) {
                                String[] split = TextUtils.split(string, ":");
                                // nextInt(100) + 1 draws from 1 to 100, so "a-b-m:30" survives on
                                // draws 1 to 30. A percent of 0 always drops the entry, and 100 or
                                // more always keeps it. A fresh Random is created for each entry.
                                if (new Random().nextInt(100) + 1 <= Integer.parseInt(split[1].trim())) {
                                    jsonArray2.put(split[0].trim());
                                }
                            } else {
                                jsonArray2.put(string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Surviving names keep their config order. If every entry is dropped, the
                    // order is the empty array "[]".
                    adsOrder = jsonArray2.toString();
                } else if (TextUtils.isEmpty(null)) {
                    JSONArray jsonArray3 = new JSONArray();
                    jsonArray3.put("a-n-h");
                    jsonArray3.put("f-n-h");
                    try {
                        // The locale check has its own try, so a failure there only omits "vk" and
                        // the list is still completed. With language ru the order starts a-n-h,
                        // f-n-h, vk, a-n-m.
                        Locale locale = context.getResources().getConfiguration().locale;
                        if (locale.getLanguage().equals("ru")) {
                            jsonArray3.put("vk");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonArray3.put("a-n-m");
                    jsonArray3.put("a-n-r");
                    jsonArray3.put("f-n-r");
                    jsonArray3.put("a-b-h");
                    jsonArray3.put("a-b-m");
                    jsonArray3.put("a-b-r");
                    jsonArray3.put("s");
                    adsOrder = jsonArray3.toString();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (TextUtils.isEmpty(null)) {
            JSONArray defaultArray = new JSONArray();
            defaultArray.put("a-n-h");
            defaultArray.put("f-n-h");
            try {
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale.getLanguage().equals("ru")) {
                    defaultArray.put("vk");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            defaultArray.put("a-n-m");
            defaultArray.put("a-n-r");
            defaultArray.put("f-n-r");
            defaultArray.put("a-b-h");
            defaultArray.put("a-b-m");
            defaultArray.put("a-b-r");
            defaultArray.put("s");
            adsOrder = defaultArray.toString();
        }
        // Units for the derived order are added to the same list before ordering. The null
        // arguments and the numeric argument are passed through as given.
        AdUnitLoader.addAdsWithDefaults(null, context, arrayList, adsOrder, adRequest, "pub-0000000000000000", null, 32);
        // With no id, a recent build (per AppUtils.isBuildRecent) empties the list first, so
        // applyBannerOrder starts from an empty list. Otherwise it receives the accumulated items.
        // Either way it gets the full order.
        if (TextUtils.isEmpty(id)) {
            if (AppUtils.isBuildRecent(context)) {
                arrayList.clear();
            }
            AssetReader.applyBannerOrder(adsOrder, arrayList);
        } else {
            // With an id, the list is never cleared, and AssetReader gets the order only after
            // AdIdUtils.filterByPrefixes has processed it with that id.
            AssetReader.applyBannerOrder(AdIdUtils.filterByPrefixes(id, adsOrder), arrayList);
        }
        return arrayList;
    }

    /**
     * Follows the banner flow, with fallback key AD_INTERSTITIAL and a five-entry default that has
     * neither vk nor s. The request carries booleanHolder instead of a slot. Only the h-tier item
     * is added up front, via addPositionedAd with key.
     */
    public static ArrayList<AdItem> loadInterstitialAds(Context context, String id, NamedValue key, BooleanHolder booleanHolder, TripleHolder valueHolder) {
        AdRequest adRequest = new AdRequest();
        adRequest.booleanHolder = booleanHolder;

        ArrayList<AdItem> arrayList = new ArrayList<>();
        AppUtils.addPositionedAd(arrayList, valueHolder, "h", key, adRequest);
        String channel = key.name;
        String adsOrder = null;

        String jsonString = RemoteConfig.getAdOrderConfig(context, null);
        if (!jsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                String ads;
                if (channel != null && !channel.equals("") && jsonObject.has(channel)) {
                    ads = channel;
                } else {
                    ads = "AD_INTERSTITIAL";
                }
                if (jsonObject.has(ads)) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString(ads));
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            String string = jsonArray.getString(i);
                            // an entry "name:percent" is kept with that percent chance
                            if (string.contains(":")) {
                                String[] split = TextUtils.split(string, ":");
                                if (new Random().nextInt(100) + 1 <= Integer.parseInt(split[1].trim())) {
                                    jsonArray2.put(split[0].trim());
                                }
                            } else {
                                jsonArray2.put(string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adsOrder = jsonArray2.toString();
                } else if (TextUtils.isEmpty(null)) {
                    JSONArray jsonArray3 = new JSONArray();
                    jsonArray3.put("a-i-h");
                    jsonArray3.put("f-i-h");
                    jsonArray3.put("a-i-m");
                    jsonArray3.put("a-i-r");
                    jsonArray3.put("f-i-r");
                    adsOrder = jsonArray3.toString();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (TextUtils.isEmpty(null)) {
            JSONArray defaultArray = new JSONArray();
            defaultArray.put("a-i-h");
            defaultArray.put("f-i-h");
            defaultArray.put("a-i-m");
            defaultArray.put("a-i-r");
            defaultArray.put("f-i-r");
            adsOrder = defaultArray.toString();
        }
        // Uses addAdsFromJson, which also receives key, in place of the addAdsWithDefaults call
        // the other two loaders make.
        AdUnitLoader.addAdsFromJson(context, arrayList, adsOrder, adRequest, "pub-0000000000000000", key);
        // Applies the same clearing rule as banners, then hands the order to
        // applyInterstitialOrder.
        if (TextUtils.isEmpty(id)) {
            if (AppUtils.isBuildRecent(context)) {
                arrayList.clear();
            }
            AssetReader.applyInterstitialOrder(adsOrder, arrayList);
        } else {
            AssetReader.applyInterstitialOrder(AdIdUtils.filterByPrefixes(id, adsOrder), arrayList);
        }
        return arrayList;
    }


    /**
     * Follows the banner flow, with slot and metric on the request and native video items for the
     * three tiers. The fallback key is AD_R_N, and the default order leaves out the a-b entries.
     */
    public static ArrayList<AdItem> loadNativeAds(Context context, int slotId, String id, NamedValue key,
                                                  Metric metric, RoundedConfig roundedConfig,
                                                  ValueHolder headerNative, ValueHolder valueHolder2, ValueHolder valueHolder3) {
        AdRequest adRequest = new AdRequest();
        adRequest.slot = slotId;
        adRequest.metric = metric;

        ArrayList<AdItem> arrayList = new ArrayList<>();
        AppUtils.addNativeVideoAd(arrayList, headerNative, "h", adRequest);
        AppUtils.addNativeVideoAd(arrayList, valueHolder2, "m", adRequest);
        AppUtils.addNativeVideoAd(arrayList, valueHolder3, "r", adRequest);
        String adsOrder = null;

        String channel = key.name;
        String jsonString = RemoteConfig.getAdOrderConfig(context, null);
        if (!jsonString.equals("")) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Starts from channel and swaps in AD_R_N under the negation of the test the other
                // loaders use, so the outcome is the same.
                String ads = channel;
                if (channel == null || channel.equals("") || !jsonObject.has(channel)) {
                    ads = "AD_R_N";
                }
                if (jsonObject.has(ads)) {
                    JSONArray jsonArray = new JSONArray(jsonObject.getString(ads));
                    JSONArray jsonArray2 = new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            String string = jsonArray.getString(i);
                            // an entry "name:percent" is kept with that percent chance
                            if (string.contains(":")) {
                                String[] split = TextUtils.split(string, ":");
                                if (new Random().nextInt(100) + 1 <= Integer.parseInt(split[1].trim())) {
                                    jsonArray2.put(split[0].trim());
                                }
                            } else {
                                jsonArray2.put(string);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    adsOrder = jsonArray2.toString();
                } else if (TextUtils.isEmpty(null)) {
                    JSONArray jsonArray3 = new JSONArray();
                    jsonArray3.put("a-n-h");
                    jsonArray3.put("f-n-h");
                    try {
                        Locale locale = context.getResources().getConfiguration().locale;
                        if (locale.getLanguage().equals("ru")) {
                            jsonArray3.put("vk");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jsonArray3.put("a-n-m");
                    jsonArray3.put("a-n-r");
                    jsonArray3.put("f-n-r");
                    jsonArray3.put("s");
                    adsOrder = jsonArray3.toString();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        } else if (TextUtils.isEmpty(null)) {
            JSONArray defaultArray = new JSONArray();
            defaultArray.put("a-n-h");
            defaultArray.put("f-n-h");
            try {
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale.getLanguage().equals("ru")) {
                    defaultArray.put("vk");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            defaultArray.put("a-n-m");
            defaultArray.put("a-n-r");
            defaultArray.put("f-n-r");
            defaultArray.put("s");
            adsOrder = defaultArray.toString();
        }
        AdUnitLoader.addAdsWithDefaults(null, context, arrayList, adsOrder, adRequest, "pub-0000000000000000", null, 32);

        if (TextUtils.isEmpty(id)) {
            if (AppUtils.isBuildRecent(context)) {
                arrayList.clear();
            }
            AssetReader.applyNativeOrder(adsOrder, arrayList);
        } else {
            AssetReader.applyNativeOrder(AdIdUtils.filterByPrefixes(id, adsOrder), arrayList);
        }
        return arrayList;

    }

    /**
     * Reads code into mode (-1 when absent) and passes the data object to applyAdConfig. message
     * is read but not stored. Any exception is printed and the registry is returned as filled so
     * far; for invalid JSON, neither mode nor the intent maps are assigned here.
     */
    public static IntentRegistry parseAdConfig(Context context, String str) {
        IntentRegistry config = new IntentRegistry();
        try {
            JSONObject jsonObject = new JSONObject(str);
            config.mode = jsonObject.optInt("code", -1);
            jsonObject.optString("message", "");
            // optJSONObject gives null when data is missing or is not an object. applyAdConfig
            // then leaves the intent maps unassigned.
            JSONObject data = jsonObject.optJSONObject("data");
            applyAdConfig(context, config, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }


    /**
     * Turns each entry of jsonObject into an Intent keyed by the entry name parsed as an int.
     * Names that are not numbers, and entries that end with a null intent, are left out. map
     * supplies extra values by tag name and must be non-null whenever an entry has tags. A null
     * jsonObject yields an empty map.
     */
    public static Map parseIntents(Context context, JSONObject jsonObject, Map map) {
        Intent intent = null;
        HashMap hashMap = new HashMap();
        if (jsonObject == null) {
            return hashMap;
        }
        Iterator keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            try {
                JSONObject jsonObject2 = jsonObject.getJSONObject(key);
                // The action string becomes the intent action. The app-details settings action
                // also gets this app's package URI, so it targets this app's own page.
                if (jsonObject2.has("action")) {
                    String optString = jsonObject2.optString("action");
                    intent = new Intent(optString);
                    if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(optString)) {
                        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                    }
                } else {
                    intent = new Intent();
                }
                if (jsonObject2.has("pack") && jsonObject2.has("class")) {
                    intent.setClassName(jsonObject2.getString("pack"), jsonObject2.getString("class"));
                }
                if (jsonObject2.has("category")) {
                    intent.addCategory(jsonObject2.getString("category"));
                }
                // launch replaces everything built so far with the package manager's launch
                // intent. That intent is null when the package has no launcher activity, and a
                // null intent skips tags and is not stored.
                if (jsonObject2.has("launch")) {
                    intent = context.getPackageManager().getLaunchIntentForPackage(jsonObject2.getString("launch"));
                }
                // Each non-empty tag joins the "tag" string list extra. A tag also found in map
                // becomes a string extra with the mapped value; for example, tag "url" with map
                // {"url":"x"} adds extra url=x.
                if (jsonObject2.has("tag") && intent != null) {
                    JSONArray jsonArray = jsonObject2.getJSONArray("tag");
                    ArrayList arrayList = new ArrayList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String tag = (String) jsonArray.get(i);
                        if (!TextUtils.isEmpty(tag)) {
                            arrayList.add(tag);
                        }
                        if (map.containsKey(tag)) {
                            intent.putExtra(tag, (String) map.get(tag));
                        }
                    }
                    intent.putStringArrayListExtra("tag", arrayList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The key must be a decimal int: "12" maps to 12, while "abc" prints a
            // NumberFormatException and is skipped. A literal "-1" is also skipped, since -1 marks
            // failure.
            int parseInt;
            try {
                parseInt = Integer.parseInt(key);
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
                parseInt = -1;
            }
            if (parseInt != -1 && intent != null) {
                hashMap.put(Integer.valueOf(parseInt), intent);
            }
        }
        return hashMap;
    }

    /**
     * Handles usage, overlay, auto and protect in turn. For each, it reads the tag values under
     * static_url's section of the same name and builds that section's intents with them. The
     * results fill primary, secondary, tertiary and quaternary, in that order. A null jsonObject
     * leaves config untouched, and a missing section gives an empty map.
     */
    public static void applyAdConfig(Context context, IntentRegistry config, JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONObject optJSONObject = jsonObject.optJSONObject("static_url");
            Map b = AdLoader.jsonToMap(optJSONObject, "usage");
            Map b2 = AdLoader.jsonToMap(optJSONObject, "overlay");
            Map b3 = AdLoader.jsonToMap(optJSONObject, "auto");
            Map b4 = AdLoader.jsonToMap(optJSONObject, "protect");
            config.primaryIntents = AdLoader.parseIntents(context, jsonObject.optJSONObject("usage"), b);
            config.secondaryIntents = AdLoader.parseIntents(context, jsonObject.optJSONObject("overlay"), b2);
            config.tertiaryIntents = AdLoader.parseIntents(context, jsonObject.optJSONObject("auto"), b3);
            config.quaternaryIntents = AdLoader.parseIntents(context, jsonObject.optJSONObject("protect"), b4);
        }
    }

    /**
     * Copies one nested object's entries into a String-to-String map, using optString so numbers
     * and booleans become their text. A null parent, a missing key or a non-object value yields an
     * empty map, never null, which parseIntents relies on.
     */
    public static Map jsonToMap(JSONObject jsonObject, String str) {
        HashMap hashMap = new HashMap();
        try {
            if (jsonObject != null) {
                if (jsonObject.has(str)) {
                    JSONObject jsonObject2 = jsonObject.getJSONObject(str);
                    Iterator keys = jsonObject2.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        hashMap.put(key, jsonObject2.optString(key));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Sums the byte lengths of all files below directory, recursing into every subdirectory. When
     * includHiddenFile is false, a file is skipped if it or its parent directory is hidden. Plain
     * files inside a hidden folder therefore count as zero, while its subfolders are still
     * visited. A missing or unlistable directory adds 0.
     */
    public static final long getFolderSize(File directory, boolean includHiddenFile) {
        long size = 0L;

        if (directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null) {
                int count = files.length;

                for (int i = 0; i < count; ++i) {
                    File file = files[i];
                    long fileSize;
                    if (file.isDirectory()) {
                        fileSize = getFolderSize(file, includHiddenFile);
                    } else if ((file.isHidden() || directory.isHidden()) && !includHiddenFile) {
                        fileSize = 0L;
                    } else {
                        fileSize = file.length();
                    }

                    size += fileSize;
                }
            }
        }

        return size;
    }

    /**
     * Counts entries below directory; each subdirectory counts as one plus its own contents.
     * Hidden directories are always counted and entered, while hidden files count only when
     * includeHiddenFile is true. Returns -1 for a missing or unlistable directory.
     */
    public static final int countFiles(File directory, boolean includeHiddenFile) {
        if (!directory.exists()) {
            return -1;
        } else {
            int count = 0;
            File[] files = directory.listFiles();
            if (files == null) {
                return -1;
            } else {
                for (File file : files) {
                    if (file.isDirectory()) {
                        // An unlistable subdirectory returns -1, which cancels its own +1. For
                        // example, a folder with two files and one unreadable subfolder gives -1 +
                        // 2 + 1 = 2.
                        count = countFiles(file, includeHiddenFile) + count + 1;
                    } else if (!file.isHidden() || includeHiddenFile) {
                        ++count;
                    }
                }

                return count;
            }
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 before truncating, which rounds positive
     * results to the nearest pixel: 3dp at density 2.5 is 7.5 + 0.5 = 8.0, giving 8.
     */
    public static final int dp2px(Context context, float dp) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        return (int) (dp * dm.density + (float) 0.5);
    }

    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone. For example,
     * 0 gives 1970-01-01 in UTC but 1969-12-31 west of it. A new formatter is created per call.
     */
    public static String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timestamp);
        return sdf.format(date);

    }

}
