// Stand-in for the consume listener of Google Play Billing
// (com.android.billingclient.api.ConsumeResponseListener), under the package and name the code
// uses. Billing is not rebuilt here; see com.android.billingclient.api.BillingClient.
package consume;

import com.android.billingclient.api.BillingResult;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);
}
