/*
 * Static helpers for consent, voice muting and the locale. isVoiceMuted and isNonPersonalized each
 * compute a flag once and keep it in a static int, where -1 means not read yet, 1 means true and 0
 * means false. Later calls return the cached value until something sets the field back to -1.
 * getLocaleParam builds a query string from the current configuration locale.
 */
package consent;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

import ads.AdPersonalization;
import app.ads.loader.StringConcat;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteConfigManager;
import text.StringUtils;

public class ConsentHelper {

    public static boolean cacheFlag = false;
    public static RemoteConfigManager consentConfig;
    public static int nonPersonalizedCache = -1;
    public static int muteCache = -1;
    public static boolean muteFlag = false;

    public interface ConsentCallback{
        void onResult(boolean accepted);
    }

    /**
     * Returns whether voice is muted, read once from the "mute_voice" and "isMuted" values and cached.
     * @param context Context of the host activity
     * @return a boolean result
     */
    public static boolean isVoiceMuted(Context context){
        if(muteCache == -1){
            boolean mutedFlag = RemoteConfig.getPreferences(context).getBoolean("mute_voice", false);
            // The int value is read only when the preference is false; if either source says
            // muted, muteCache becomes 1.
            boolean mutedFlagNew = !mutedFlag && RemoteConfig.getInt(context, "isMuted", 0) == 1;
            muteCache = mutedFlag||mutedFlagNew?1:0;
        }
        return muteCache == 1;
    }

    public static String getLocaleParam(Context context) {
        Locale loc = context.getResources().getConfiguration().locale;
        String param = "";
        if (loc != null){
            String lang = loc.getLanguage();
            if(TextUtils.isEmpty(lang)){
                // An empty language returns an empty string at once, and a null locale also leaves
                // the result empty.
                return "";
            }
            String country = loc.getCountry();
            if (!TextUtils.isEmpty(country)){
                lang = StringUtils.concat(lang, "_", country);
            }
            param = StringConcat.concat("?lang=", lang);
        }
        return param;
    }

    public static boolean isNonPersonalized(Context context){
        if (nonPersonalizedCache == -1){
            int flag = 0;
            AdPersonalization ap = RemoteConfig.getAdPersonalization(context);
            if(ap == AdPersonalization.NON_PERSONALIZED){
                flag = 1;
            }
            nonPersonalizedCache = flag;
        }
        return nonPersonalizedCache == 1;
    }

}
