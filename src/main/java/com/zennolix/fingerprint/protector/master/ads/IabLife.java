/*
 * Each report reads UserInfo.isPremium at that moment rather than a cached value. The listener is
 * dropped on ON_DESTROY, so no result is delivered after the screen is destroyed.
 */
package com.zennolix.fingerprint.protector.master.ads;

import android.app.Activity;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.config.UserInfo;
import billing.BillingManager;

/**
 * The "remove ads" purchase of a screen, following the screen's lifecycle: on create it asks
 * billing which purchases the user owns, on resume it tells the listener whether the user is
 * premium, and launchPurchase starts the purchase flow (the listener hears false when it cannot
 * start). A purchase is the only thing that makes the user premium (BillingManager).
 */
public class IabLife implements LifecycleEventObserver {
    public static final String PRODUCT_REMOVE_ADS = "remove_ads";

    public interface Listener {
        void onPurchaseResult(boolean premium);
    }

    public final Activity activity;
    public Listener listener;

    public IabLife(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, androidx.lifecycle.Lifecycle.Event event) {
        switch (event) {
            case ON_CREATE:
                BillingManager.getInstance().queryPurchases();
                break;
            case ON_RESUME:
                if (listener != null) {
                    // Sent on every resume, so the screen sees any change in premium state made
                    // while it was in the background.
                    listener.onPurchaseResult(UserInfo.getInstance(activity).isPremium());
                }
                break;
            case ON_DESTROY:
                listener = null;
                break;
            default:
                break;
        }
    }

    public void launchPurchase(Activity activity) {
        // Uses the activity passed in, not the field, both for the purchase flow and for the
        // premium lookup.
        boolean started = BillingManager.getInstance().launchPurchase(activity, PRODUCT_REMOVE_ADS);
        // When the flow cannot start, the listener immediately hears the current state, which is
        // true if the user is already premium.
        if (!started && listener != null) {
            listener.onPurchaseResult(UserInfo.getInstance(activity).isPremium());
        }
    }
}
