/*
 * Keeps one process-wide manager whose constructor starts a remote config fetch when 12 hours have
 * passed since the last success, and which then serves string values by key. The fetch's
 * FetchSuccessListener sets the static lastFetchTime, and both listeners clear fetching and report
 * to the callback. If the window has not passed, or a fetch is already running, the callback gets
 * false at once. getString does not wait for a fetch and gets the library instance itself when
 * needed.
 */
package app.remoteconfig;

import android.text.TextUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.ui.links.PromoterListener;
import config.ConfigSettings;
import consent.ConsentHelper;

public class RemoteConfigManager {

    public interface FetchCallback {
        void onDataInitialized(boolean successfulInit);
    }

    public static RemoteConfigManager instance;

    /**
     * Only the first call builds the manager, so only the first callback ever receives a result;
     * later callbacks are ignored.
     */
    public static synchronized RemoteConfigManager getInstance(FetchCallback callback) {
        if (instance == null) {
            instance = new RemoteConfigManager(callback);
        }
        return instance;
    }

    public FirebaseRemoteConfig remoteConfig;

    public static long lastFetchTime = -1;
    public boolean fetching = false;

    public RemoteConfigManager(FetchCallback callback) {
        synchronized (this) {
            // Fetch at most once every 12 hours.
            if (System.currentTimeMillis() - lastFetchTime > 12 * 60 * 60 * 1000) {
                // The window is 12 * 60 * 60 * 1000 = 43,200,000 ms. With the starting
                // lastFetchTime of -1, the difference far exceeds it, so the first manager
                // fetches. The time stays -1 until a success stores the completion time.
                lastFetchTime = -1;
                if (!fetching) {
                    fetching = true;
                    FetchSuccessListener successListener = new FetchSuccessListener(this, callback);
                    FetchFailureListener failureListener = new FetchFailureListener(this, callback);
                    ConfigSettings configSettings;
                    // muteFlag selects a minimum fetch interval of 5 instead of 3600; the timeout
                    // is 60 in both cases.
                    if (ConsentHelper.muteFlag) {
                        ConfigSettings.Builder builder = new ConfigSettings.Builder();
                        builder.setMinimumFetchInterval(5L);
                        builder.setFetchTimeout(60L);
                        configSettings = builder.build();
                    } else {
                        ConfigSettings.Builder builder = new ConfigSettings.Builder();
                        builder.setMinimumFetchInterval(3600L);
                        builder.setFetchTimeout(60L);
                        configSettings = builder.build();
                    }
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    remoteConfig.t(configSettings);
                    remoteConfig.v(R.xml.remote_config_defaults);
                    remoteConfig.i().addOnSuccessListener(successListener).addOnFailureListener(failureListener);
                } else {
                    // Callbacks must be PromoterListener instances, or the casts here and in both
                    // listeners throw ClassCastException.
                    if (callback != null) {
                        ((PromoterListener) callback).onDataInitialized(false);
                    }
                }
            } else {
                if (callback != null) {
                    ((PromoterListener) callback).onDataInitialized(false);
                }
            }
        }
    }

    public String getString(String key, String defaultValue) {
        try {
            if (remoteConfig == null) {
                remoteConfig = FirebaseRemoteConfig.getInstance();
            }
            // An empty or null key, a null value, or any Throwable falls through to defaultValue;
            // for example, getString("", "x") returns "x".
            if (!TextUtils.isEmpty(key)) {
                String value = remoteConfig.getValue(key).asString();
                if (value == null) {
                    throw new IllegalArgumentException("Value is null, and cannot be converted to the desired type.");
                }
                return value;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return defaultValue;
    }


}
