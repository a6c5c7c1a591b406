/*
 * Wraps InMobiSdk.init so the SDK is started only once per account id, remembering the last
 * account that started; InitListener gets true or false either way.
 */
package ads.inmobi;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;

import org.json.JSONObject;

import ads.AdPersonalization;
import app.remoteconfig.RemoteConfig;

/**
 * Starts the InMobi SDK once per account, passing the user's ad consent.
 */
public final class ArrayOpsImpl {
    public static String initializedAccount;

    public static void initSdk(Context context, final String accountId, final InitListener listener) {
        // Already started for this account: the listener is told at once, on the caller's thread.
        if (accountId != null && accountId.equals(initializedAccount)) {
            listener.onInit(true);
            return;
        }
        JSONObject consent = new JSONObject();
        try {
            consent.put("gdpr_consent_available", RemoteConfig.getAdPersonalization(context) != AdPersonalization.NON_PERSONALIZED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        InMobiSdk.init(context.getApplicationContext(), accountId, consent, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(Error error) {
                if (error == null) {
                    // Recorded only on success, so a failed start is attempted again on the next
                    // call.
                    initializedAccount = accountId;
                }
                listener.onInit(error == null);
            }
        });
    }
}
