/*
 * Reports and records what the user has bought through Google Play Billing. One shared
 * BillingManager from getInstance owns a lazily built BillingClient. queryPurchases asks it for
 * "inapp" purchases and, on an OK answer, writes premiumUserType 2 into UserInfo when a purchased
 * item is found. launchPurchase only starts the store's flow. Any non-OK response code goes
 * through reportError, with describeResponseCode giving the code's name, to the app log.
 */
package billing;

import android.content.Context;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.config.AppLogger;
import app.config.UserInfo;
import base.BaseApplication;

/**
 * Talks to Google Play Billing: asks which purchases the user owns and marks the user premium
 * (premiumUserType 2) when one of them is paid. Nothing else makes a user premium.
 */
public class BillingManager {
    /**
     * The premiumUserType value written to UserInfo once a purchased item is seen.
     */
    public static final int PREMIUM_USER_TYPE = 2;

    public static BillingManager instance;

    /**
     * Synchronized, so two first callers on different threads still end up sharing one instance.
     */
    public static synchronized BillingManager getInstance() {
        if (instance == null) {
            instance = new BillingManager();
        }
        return instance;
    }

    public BillingClient client;

    /**
     * Built once from the first caller's application context rather than the passed activity;
     * contexts passed in later calls are ignored.
     */
    public synchronized BillingClient getClient(Context context) {
        if (client == null) {
            client = new BillingClient(context.getApplicationContext());
        }
        return client;
    }

    public void queryPurchases() {
        final Context context = BaseApplication.getAppContext();
        // With no application context yet, nothing is queried and no error is logged.
        if (context == null) {
            return;
        }
        // The answer arrives later in the callback; this method returns before any purchase is
        // checked.
        getClient(context).queryPurchasesAsync("inapp", new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                if (result.getResponseCode() != BillingClient.RESPONSE_OK) {
                    // For example, code 2 is logged as "query purchases error:2 #
                    // SERVICE_UNAVAILABLE".
                    reportError(context, "query purchases error:" + result.getResponseCode() + " # " + describeResponseCode(result.getResponseCode()));
                    return;
                }
                if (purchases == null) {
                    return;
                }
                // The first purchased item ends the loop. A list without one leaves the user as
                // they are, so this method never lowers premiumUserType.
                for (Purchase purchase : purchases) {
                    if (purchase.d() == Purchase.STATE_PURCHASED) {
                        UserInfo userInfo = UserInfo.getInstance(context);
                        // Saving only when the value changes keeps repeated queries from rewriting
                        // UserInfo.
                        if (userInfo.premiumUserType != PREMIUM_USER_TYPE) {
                            userInfo.premiumUserType = PREMIUM_USER_TYPE;
                            userInfo.save(context);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Starts the purchase flow of the product. The result says whether the flow started; a
     * purchase made in it is found by the next queryPurchases.
     */
    public boolean launchPurchase(Activity activity, String productId) {
        BillingResult result = getClient(activity).launchBillingFlow(activity, BillingFlowParams.newBuilder().build());
        if (result.getResponseCode() != BillingClient.RESPONSE_OK) {
            // For example, code 7 for product p is logged as "purchase p error:7 #
            // ITEM_ALREADY_OWNED".
            reportError(activity, "purchase " + productId + " error:" + result.getResponseCode() + " # " + describeResponseCode(result.getResponseCode()));
            return false;
        }
        return true;
    }

    /**
     * Every billing error goes to the app log under the tag "Billing".
     */
    public void reportError(Context context, String message) {
        AppLogger.writeLog(context, "Billing", message);
    }

    /**
     * Names the billing response codes -3 to 8. Any other code is shown with its number, so 12
     * gives "UNKNOWN(12)".
     */
    public static String describeResponseCode(int code) {
        switch (code) {
            case -3:
                return "SERVICE_TIMEOUT";
            case -2:
                return "FEATURE_NOT_SUPPORTED";
            case -1:
                return "SERVICE_DISCONNECTED";
            case 0:
                return "OK";
            case 1:
                return "USER_CANCELED";
            case 2:
                return "SERVICE_UNAVAILABLE";
            case 3:
                return "BILLING_UNAVAILABLE";
            case 4:
                return "ITEM_UNAVAILABLE";
            case 5:
                return "DEVELOPER_ERROR";
            case 6:
                return "ERROR";
            case 7:
                return "ITEM_ALREADY_OWNED";
            case 8:
                return "ITEM_NOT_OWNED";
            default:
                return "UNKNOWN(" + code + ")";
        }
    }
}
