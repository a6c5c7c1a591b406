/*
 * Consumes one Play Billing purchase once a billing client is available, then clears the stored
 * premium status. onBillingResult receives the client (null means setup produced none), checks the
 * purchase and its token, and passes the consume request to the client asynchronously with a
 * ConsumeCallback. When that callback gets response code 0, it resets premiumUserType in UserInfo,
 * saves it and asks the hosting activity to refresh. Each failure shows a toast and sends a
 * message through the BillingManager's reportError. onQueryFailure only shows a toast.
 */
package app.billing;

import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.zennolix.fingerprint.protector.master.activity.DebugModelActivity;

import consume.ConsumeParams;
import consume.ConsumeResponseListener;

import app.config.UserInfo;

import app.helpers.ToastUtils;

import app.ads.loader.StringUtils;

import billing.BillingCallback;
import billing.BillingListener;
import billing.BillingManager;

import billinghost.BillingHost;

public class PurchaseConsumer implements BillingCallback {
    public final Context context;
    /**
     * Used only to send diagnostic text through reportError, both for failures and for a
     * successful consume.
     */
    public final BillingManager errorReporter;
    /**
     * May be null; onBillingResult rejects a null purchase with a toast and a report instead of
     * throwing.
     */
    public final Purchase purchase;
    public final BillingListener listener;


    public PurchaseConsumer(BillingManager errorReporter, Purchase purchase, Context context,
                            BillingListener listener) {
        this.errorReporter = errorReporter;
        this.purchase = purchase;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public void onBillingResult(BillingClient billingResult) {
        // Stops before the purchase is examined, so a failed client setup never reaches the
        // consume step.
        if (billingResult == null) {
            ToastUtils.showToastText(context, "初始化失败，稍后重试", false, false);
            errorReporter.reportError(context, "init billing client return null");
            return;
        }
        // Only a purchase in state 1 (purchased) can be consumed.
        if (purchase == null || purchase.d() != 1) {
            ToastUtils.showToastText(context, "消耗失败，稍后重试", false, false);
            errorReporter.reportError(context, "please check the purchase object.");
            return;
        }


        // Consume the purchase.
        if (purchase.e() == null) {
            // A purchase that passes the state check but has no token throws instead of toasting,
            // so the error reaches whoever invoked onBillingResult.
            throw new IllegalArgumentException("Purchase token must be set");
        }
        ConsumeCallback cb = new ConsumeCallback();
        final ConsumeParams.Builder paramsBuilder = ConsumeParams.newBuilder();
        paramsBuilder.setPurchaseToken(purchase.e());
        // consumeAsync returns at once and the outcome arrives later in ConsumeCallback, which is
        // an inner class so it can use context, errorReporter and listener.
        billingResult.consumeAsync(paramsBuilder.build(), cb);
    }

    @Override
    public void onQueryFailure(String msg) {
        ToastUtils.showToastText(context, "初始化失败，稍后重试", false, false);
    }


    public class ConsumeCallback implements ConsumeResponseListener {

        @Override
        public void onConsumeResponse(BillingResult result,
                                      String outToken) {
            // Response code 0 means the purchase was consumed.
            if (result.getResponseCode() == 0) {
                errorReporter.reportError(context, "consume OK");
                BillingHost.Listener host = (BillingHost.Listener) listener;
                ToastUtils.showToastText(context, "清除付费信息成功", false, false);
                // The premium type is set to 0 on the shared UserInfo instance and saved before
                // the activity refresh reads it.
                UserInfo.getInstance(context).premiumUserType = 0;
                UserInfo.getInstance(context).save(context);
                // The context given to the constructor must be a DebugModelActivity; otherwise
                // this cast throws ClassCastException after the status has already been saved.
                DebugModelActivity mDebugModelActivity = (DebugModelActivity) context;
                mDebugModelActivity.refreshPremiumState();
            } else {
                // Builds text such as "consume error:7 # " followed by BillingManager's
                // description of code 7, so the report carries both the raw code and its text.
                String errorMsg = StringUtils.newStringBuilder("consume error:").append(result.getResponseCode()).append(" # ")
                        .append(BillingManager.describeResponseCode(result.getResponseCode())).toString();
                errorReporter.reportError(context, errorMsg);
                ToastUtils.showToastText(context, "消耗失败，稍后重试", false, false);
            }
        }
    }
}
