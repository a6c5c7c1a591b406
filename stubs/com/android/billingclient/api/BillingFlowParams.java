// Stand-in for com.android.billingclient.api.BillingFlowParams, what a purchase flow of Google
// Play Billing is for. Billing is not rebuilt here and no flow starts, so it carries nothing.
package com.android.billingclient.api;

public final class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * build() here needs no product details, which the library's build() requires.
         */
        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
