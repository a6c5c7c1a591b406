/*
 * Turns a JSON array of ad entry strings into AdItem objects appended to the caller's list. An
 * entry is kept only if it contains the publisher string with its pub text removed. The entry's
 * prefix then picks the ad format and the id. For admob- entries the remainder is the id as is;
 * for am1- entries the remainder first goes through AdIdUtils.ensureAppPubPrefix. Native n-
 * entries are handed to AppUtils.addNativeVideoAd, while every other format gets a Bundle of
 * extras built here from the id and, when given, the AdRequest and position key.
 */
package app.ads.loader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.common.utils.AppUtils;
import app.lock.misc.ActivityTracker;
import app.model2.ValueHolder;
import app.runnables.BooleanHolder;
import ads.core.AdType;
import ads.core.AdItem;
import model.NamedValue;
import ads.core.AdRequest;
import text.StringSearch;
import text.StringUtils;

public class AdUnitLoader {

    /**
     * Appends in array order, so the list order follows the JSON; holders is changed in place and
     * nothing is returned. A JSONException from the array text or an element stops the loop, but
     * items already appended stay in holders.
     */
    public static void addAdsFromJson(Context context, ArrayList<AdItem> holders, String json, AdRequest adRequest, String publisher, NamedValue adPositionKey) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is read as a string, and the publisher check below is repeated for
                // every entry.
                String order = array.getString(i);
                // Worked example: publisher pub-123 becomes -123, so the entry am1-b-123/456
                // passes this filter. Entries without that substring are skipped without any
                // message.
                if (StringSearch.contains(order, StringUtils.replace(publisher, "pub", "", false, 4), false, 2)) {
                    // Prefixes are tested in a fixed order, and an entry matching none of them
                    // adds nothing. admob-n- never captures admob-nb- entries, because the
                    // character after n is b rather than a dash.
                    if (StringUtils.startsWith(order, "admob-n-", false, 2)) {
                        // This path has no empty-id check, unlike the other formats; the stripped
                        // id goes straight into a ValueHolder.
                        AppUtils.addNativeVideoAd(holders, new ValueHolder(context, StringUtils.replace(order, "admob-n-", "", false, 4)), order, adRequest);
                    } else if (StringUtils.startsWith(order, "admob-nb-", false, 2)) {
                        String replace = StringUtils.replace(order, "admob-nb-", "", false, 4);
                        // An empty id after stripping, such as the bare entry admob-nb-, is
                        // skipped.
                        if (!TextUtils.isEmpty(replace)) {
                            // The tracker is created from the stripped id, and the steps below
                            // fill the Bundle it exposes through activities.
                            ActivityTracker bundle = new ActivityTracker(replace);
                            // adh_id and ads_id both carry the same id.
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            // Without an AdRequest, the native Bundle gets none of layout_id,
                            // skip_init or ad_choices_position.
                            if (adRequest != null) {
                                int layoutId = adRequest.layoutId;
                                // A layoutId of 0 is treated as unset and leaves layout_id out of
                                // the Bundle.
                                if (layoutId != 0) {
                                    Bundle bundleObj4 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj4).putInt("layout_id", layoutId);
                                }
                                BooleanHolder skipInit = adRequest.skipInit;
                                // skip_init is copied only when the request holds a BooleanHolder,
                                // and then takes its value, which may be false.
                                if (skipInit != null) {
                                    Bundle bundleObj5 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj5).putBoolean("skip_init", skipInit.value);
                                }
                                // ad_choices_position is fixed at 1 for every nb entry built with
                                // a request.
                                Bundle bundleObj6 = (Bundle) bundle.activities;
                                ((Bundle) bundleObj6).putInt("ad_choices_position", 1);
                            }
                            // The AdItem keeps the format, the original entry string including its
                            // prefix, and the tracker holding the extras.
                            holders.add(new AdItem(AdType.NATIVE, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "admob-b-", false, 2)) {
                        String replace = StringUtils.replace(order, "admob-b-", "", false, 4);
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            // Banners take only skip_init from the request, with no layout or
                            // choices-position extras.
                            if (adRequest != null) {
                                BooleanHolder skipInit2 = adRequest.skipInit;
                                if (skipInit2 != null) {
                                    Bundle bundleObj7 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj7).putBoolean("skip_init", skipInit2.value);
                                }
                            }
                            holders.add(new AdItem(AdType.BANNER, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "admob-i-", false, 2)) {
                        String replace = StringUtils.replace(order, "admob-i-", "", false, 4);
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            // Only interstitials carry ad_position_key, taken from the
                            // NamedValue's name. It is set regardless of whether adRequest is
                            // present.
                            if (adPositionKey != null) {
                                Bundle bundleObj9 = (Bundle) bundle.activities;
                                ((Bundle) bundleObj9).putString("ad_position_key", adPositionKey.name);
                            }
                            if (adRequest != null) {
                                BooleanHolder skipInit3 = adRequest.skipInit;
                                if (skipInit3 != null) {
                                    Bundle bundleObj10 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj10).putBoolean("skip_init", skipInit3.value);
                                }
                            }
                            holders.add(new AdItem(AdType.INTERSTITIAL, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "admob-v-", false, 2)) {
                        String replace = StringUtils.replace(order, "admob-v-", "", false, 4);
                        if (!TextUtils.isEmpty(replace)) {
                            // Video entries build the same Bundle as banners and differ only in
                            // using AdType.VIDEO.
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                BooleanHolder skipInit4 = adRequest.skipInit;
                                if (skipInit4 != null) {
                                    Bundle bundleObj11 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj11).putBoolean("skip_init", skipInit4.value);
                                }
                            }
                            holders.add(new AdItem(AdType.VIDEO, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "admob-o-", false, 2)) {
                        String replace = StringUtils.replace(order, "admob-o-", "", false, 4);
                        if (!TextUtils.isEmpty(replace)) {
                            // Open entries also match the banner Bundle, differing only in
                            // AdType.OPEN.
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                BooleanHolder skipInit5 = adRequest.skipInit;
                                if (skipInit5 != null) {
                                    Bundle bundleObj12 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj12).putBoolean("skip_init", skipInit5.value);
                                }
                            }
                            holders.add(new AdItem(AdType.OPEN, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "am1-n-", false, 2)) {
                        // am1- entries mirror the admob- branches, except that the id goes through
                        // ensureAppPubPrefix; for example, am1-n-123/456 yields
                        // ca-app-pub-123/456.
                        AppUtils.addNativeVideoAd(holders, new ValueHolder(context, AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-n-", "", false, 4))), order, adRequest);
                    } else if (StringUtils.startsWith(order, "am1-nb-", false, 2)) {
                        // The prefix is added before the emptiness check, so even an empty
                        // remainder becomes ca-app-pub- and passes TextUtils.isEmpty. As a result,
                        // am1- entries are never skipped at this check.
                        String replace = AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-nb-", "", false, 4));
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                int layoutId2 = adRequest.layoutId;
                                if (layoutId2 != 0) {
                                    Bundle bundleObj13 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj13).putInt("layout_id", layoutId2);
                                }
                                BooleanHolder skipInit6 = adRequest.skipInit;
                                if (skipInit6 != null) {
                                    Bundle bundleObj14 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj14).putBoolean("skip_init", skipInit6.value);
                                }
                                Bundle bundleObj15 = (Bundle) bundle.activities;
                                ((Bundle) bundleObj15).putInt("ad_choices_position", 1);
                            }
                            // Same extras as admob-nb-: layout_id when non-zero, skip_init when
                            // present and ad_choices_position 1, all only when a request is given.
                            holders.add(new AdItem(AdType.NATIVE, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "am1-b-", false, 2)) {
                        String replace = AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-b-", "", false, 4));
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                BooleanHolder skipInit7 = adRequest.skipInit;
                                if (skipInit7 != null) {
                                    Bundle bundleObj16 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj16).putBoolean("skip_init", skipInit7.value);
                                }
                            }
                            // Same Bundle as admob-b-, with the prefixed id in adh_id and ads_id.
                            holders.add(new AdItem(AdType.BANNER, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "am1-i-", false, 2)) {
                        String replace = AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-i-", "", false, 4));
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            // As with admob-i-, adPositionKey is applied before, and independently
                            // of, adRequest.
                            if (adPositionKey != null) {
                                Bundle bundleObj17 = (Bundle) bundle.activities;
                                ((Bundle) bundleObj17).putString("ad_position_key", adPositionKey.name);
                            }
                            if (adRequest != null) {
                                BooleanHolder skipInit8 = adRequest.skipInit;
                                if (skipInit8 != null) {
                                    Bundle bundleObj18 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj18).putBoolean("skip_init", skipInit8.value);
                                }
                            }
                            holders.add(new AdItem(AdType.INTERSTITIAL, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "am1-v-", false, 2)) {
                        String replace = AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-v-", "", false, 4));
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                BooleanHolder skipInit9 = adRequest.skipInit;
                                if (skipInit9 != null) {
                                    Bundle bundleObj19 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj19).putBoolean("skip_init", skipInit9.value);
                                }
                            }
                            // Same Bundle as admob-v-, stored as AdType.VIDEO.
                            holders.add(new AdItem(AdType.VIDEO, order, bundle));
                        }
                    } else if (StringUtils.startsWith(order, "am1-o-", false, 2)) {
                        String replace = AdIdUtils.ensureAppPubPrefix(StringUtils.replace(order, "am1-o-", "", false, 4));
                        if (!TextUtils.isEmpty(replace)) {
                            ActivityTracker bundle = new ActivityTracker(replace);
                            Bundle bundleObj = (Bundle) bundle.activities;
                            bundleObj.putString("adh_id", replace);
                            Bundle bundleObj3 = (Bundle) bundle.activities;
                            ((Bundle) bundleObj3).putString("ads_id", replace);
                            if (adRequest != null) {
                                BooleanHolder skipInit10 = adRequest.skipInit;
                                if (skipInit10 != null) {
                                    Bundle bundleObj20 = (Bundle) bundle.activities;
                                    ((Bundle) bundleObj20).putBoolean("skip_init", skipInit10.value);
                                }
                            }
                            // Same Bundle as admob-o-, stored as AdType.OPEN.
                            holders.add(new AdItem(AdType.OPEN, order, bundle));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Same as addAdsFromJson, always without an ad position key.
    public static void addAdsWithDefaults(AdUnitLoader loader, Context context, ArrayList list, String json, AdRequest adRequest, String publisher, NamedValue adPositionKey, int mask) {
        // Interstitials added through this path therefore never get ad_position_key, whatever
        // adPositionKey holds.
        addAdsFromJson(context, list, json, adRequest, publisher, null);
    }

}
