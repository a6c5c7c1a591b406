/*
 * A purchase listener that makes the home activity rebuild its options menu when a premium result
 * arrives.
 */
package home;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.zennolix.fingerprint.protector.master.ads.IabLife;

/**
 * The home screen's answer to a purchase check: once ads are removed, the remove-ads entry of the
 * menu goes away.
 */
public class IabCallback implements IabLife.Listener {
    public final HomeActivity activity;

    public IabCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(boolean premium) {
        // A non-premium result is ignored, and so is a finishing activity.
        if (premium && !activity.isFinishing()) {
            activity.invalidateOptionsMenu();
        }
    }
}
