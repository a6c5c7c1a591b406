/*
 * Keeps per-user ad timing, ad config strings and premium status in one JSON object, stored under
 * the 'user_extra_info' preference. The singleton loads it once from PreferenceStore, and callers
 * change the public fields. save writes the JSON back only when its text hash differs from the
 * last one loaded or saved, which is held in the shared sSaveHash.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class UserInfo {

    public static UserInfo instance = null;

    public long lastShowFullAdTime = 0L;
    public long lastModifyLockAdTime = 0L;
    public String adFullConfig;
    public String adNativeConfig;
    public String adBannerConfig;
    public int premiumUserType = 0;
    public String lifeTimePrice;
    public long removeAdTime;

    public static UserInfo getInstance(Context context) {
        if (instance == null) {
            // Only the first call reads preferences; later calls return the same object whatever
            // context they pass.
            instance = new UserInfo(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hash of the last JSON text read or written; the empty string also hashes to 0.
     */
    public static int sSaveHash;

    public UserInfo(Context context) {

        String jsonString = PreferenceStore.getInstance().getStringWithDefault(context, "user_extra_info", "");
        sSaveHash = jsonString.hashCode();
        // Missing keys take the opt defaults. Unparseable JSON is ignored and leaves the field
        // initializers, so the string fields stay null.
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject object = new JSONObject(jsonString);
                lastShowFullAdTime = object.optLong("last_show_full_ad_time", 0L);
                lastModifyLockAdTime = object.optLong("last_modify_lock_ad_time", 0L);
                adFullConfig = object.optString("adFullConfig", "");
                adNativeConfig = object.optString("adNativeConfig", "");
                adBannerConfig = object.optString("adBannerConfig", "");
                premiumUserType = object.optInt("premiumUserType", 0);
                lifeTimePrice = object.optString("lifeTimePrice", "");
                removeAdTime = object.optLong("removeAdTime", 0L);
            } catch (Exception ignored) {
            }
        }
    }

    public void save(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("last_show_full_ad_time", this.lastShowFullAdTime);
            jsonObject.put("last_modify_lock_ad_time", this.lastModifyLockAdTime);
            // JSONObject.put with a null value removes the key, so a null config string is left
            // out of the saved text and reloads as ''.
            jsonObject.put("adFullConfig", adFullConfig);
            jsonObject.put("adNativeConfig", adNativeConfig);
            jsonObject.put("adBannerConfig", adBannerConfig);
            jsonObject.put("premiumUserType", premiumUserType);
            jsonObject.put("lifeTimePrice", lifeTimePrice);
            jsonObject.put("removeAdTime", removeAdTime);
            String jsonString = jsonObject.toString();
            int newHash = jsonString.hashCode();
            // Identical text means nothing changed, so the preference write is skipped. After an
            // empty load sSaveHash is 0, which lets the first save through.
            if (sSaveHash != 0 && newHash != 0 && sSaveHash == newHash) {
                return;
            }
            sSaveHash = newHash;
            PreferenceStore pm = PreferenceStore.getInstance();
            pm.putString(context, "user_extra_info", jsonString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isPremium() {
        // Only type 2 counts as premium; the default 0 and any other value do not.
        return premiumUserType == 2;
    }
}
