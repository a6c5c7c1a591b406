/*
 * Callback pair reporting a billing client result or a query failure message.
 */
package billing;

public interface BillingCallback {
    void onBillingResult(com.android.billingclient.api.BillingClient result);
    void onQueryFailure(String error);
}
