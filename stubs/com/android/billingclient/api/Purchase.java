// Stand-in for com.android.billingclient.api.Purchase, a purchase made through Google Play
// Billing, which is not rebuilt here. The program never gets one: only a test may make one, with
// forTest, and hand it to BillingClient.addPurchaseForTest.
package com.android.billingclient.api;

public final class Purchase {

    /** The purchase state of a paid purchase. */
    public static final int STATE_PURCHASED = 1;

    private final int purchaseState;
    private final String purchaseToken;

    /**
     * Keeps only state and token; the library's purchase is parsed from the order JSON and holds
     * more.
     */
    private Purchase(int purchaseState, String purchaseToken) {
        this.purchaseState = purchaseState;
        this.purchaseToken = purchaseToken;
    }

    /** For tests only: a paid purchase with the given token. The program never calls this. */
    public static Purchase forTest(String purchaseToken) {
        return new Purchase(STATE_PURCHASED, purchaseToken);
    }

    /** The purchase state (the short name the code uses). */
    public int d() {
        return purchaseState;
    }

    /** The purchase token (the short name the code uses). */
    public String e() {
        return purchaseToken;
    }
}
