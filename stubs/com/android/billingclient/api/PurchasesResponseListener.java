// Stand-in for com.android.billingclient.api.PurchasesResponseListener, told the purchases a user
// owns. Google Play Billing is not rebuilt here; see BillingClient.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
