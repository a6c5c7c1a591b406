/*
 * Error callback that also reports purchase failures or the loaded list of purchases.
 */
package billing;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;

public interface PurchaseCallback extends ErrorCallback {
    void onPurchaseFailure(String error);
    void onPurchasesLoaded(ArrayList<Purchase> purchases);
}
