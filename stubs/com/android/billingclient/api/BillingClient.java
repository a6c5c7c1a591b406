// Stand-in for com.android.billingclient.api.BillingClient, the client of Google Play Billing,
// which is not rebuilt here. It answers as for a user who has paid for nothing: there is no
// purchase, so consuming one answers that the item is not owned. Only a test may add a purchase
// (addPurchaseForTest); the program never calls that. Answers come on the main thread.
package com.android.billingclient.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import consume.ConsumeParams;
import consume.ConsumeResponseListener;

public class BillingClient {

    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    private static final List<Purchase> testPurchases = new ArrayList<>();

    public final Context context;

    /**
     * A client comes straight from this constructor and needs no connection; the library builds it
     * with newBuilder and needs startConnection to finish before any call.
     */
    public BillingClient(Context context) {
        this.context = context;
    }

    /** For tests only: makes the purchase owned, until it is consumed. The program never calls this. */
    public static void addPurchaseForTest(Purchase purchase) {
        synchronized (testPurchases) {
            testPurchases.add(purchase);
        }
    }

    /** For tests only: forgets every purchase added. */
    public static void clearPurchasesForTest() {
        synchronized (testPurchases) {
            testPurchases.clear();
        }
    }

    /** No store to pay in: the purchase flow does not start (BILLING_UNAVAILABLE), nothing is bought. */
    public BillingResult launchBillingFlow(android.app.Activity activity, BillingFlowParams params) {
        return new BillingResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not available");
    }

    /** The purchases owned: none, unless a test added some. The answer comes on the main thread. */
    public void queryPurchasesAsync(String productType, PurchasesResponseListener listener) {
        // productType is ignored, so every added purchase is answered; the library answers only
        // purchases of the asked type.
        List<Purchase> owned;
        synchronized (testPurchases) {
            owned = new ArrayList<>(testPurchases);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onQueryPurchasesResponse(new BillingResult(RESPONSE_OK, ""), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result = new BillingResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned");
        synchronized (testPurchases) {
            for (Purchase purchase : testPurchases) {
                if (purchase.e() != null && purchase.e().equals(token)) {
                    testPurchases.remove(purchase);
                    result = new BillingResult(RESPONSE_OK, "");
                    break;
                }
            }
        }
        BillingResult answer = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsumeResponse(answer, token));
    }
}
