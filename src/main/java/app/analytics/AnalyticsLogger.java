/*
 * Sends named events with string and long parameters to Firebase Analytics when a remote-config
 * switch allows it and, if a gate is set, consent allows it too. The switch is worked out on the
 * first call that finds it unset and kept in a static field shared by all callers.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import app.remoteconfig.RemoteConfig;
import consent.ConsentHelper;

public class AnalyticsLogger
{
    public interface Gate {}
    public static Boolean analyticsEnabled;
    public static Gate gate;

    public static void logEvent(Context context, String name_, String[] keys, Object[] values)
    {
        if (context == null) {
            return;
        }

        // The enable_FBA flag is read from the stored config once and cached.
        if (analyticsEnabled == null) {
            String fbaData = RemoteConfig.getConfigJson(context);
            // An empty stored config turns logging on. A config without enable_FBA, or one that
            // fails to parse, leaves the flag null, so no event is sent and the check runs again
            // on the next call.
            if (!fbaData.equals("")) {
                try {
                    JSONObject fbaObj = new JSONObject(fbaData);
                    if (fbaObj.has("enable_FBA")) {
                        if (fbaObj.getInt("enable_FBA") != 1) {
                            analyticsEnabled = false;
                        } else {
                            analyticsEnabled = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else{
                analyticsEnabled = true;
            }
        }

        if (Boolean.TRUE.equals(analyticsEnabled)) {
            // Consent is checked only when a gate is set; if the consent lookup throws,
            // denyAnalytics stays false and the event is sent.
            if (gate != null) {
                boolean denyAnalytics =false;
                try {
                    denyAnalytics = ConsentHelper.isNonPersonalized(context);
                } catch ( Exception e ) {}
                if ( denyAnalytics) {
                    return;
                }
            }
            try {
                Bundle params = new Bundle();
                // Keys and values are paired by index, and values other than String or Long are
                // skipped. If values is shorter than keys, the loop throws inside the try and
                // nothing is logged.
                for (int i = 0; i < keys.length; i++) {
                    if (values[i] instanceof String) {
                        params.putString(keys[i], (String)values[i]);
                    } else if (values[i] instanceof Long) {
                        params.putLong(keys[i], (Long)values[i]);
                    }
                }
                FirebaseAnalytics.getInstance(context).logEvent(name_, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
