/*
 * Hides the settings screen's remove-ads entry when a purchase check reports premium. A
 * non-premium result leaves the entry unchanged.
 */
package listeners;

import android.view.View;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.ads.IabLife;

/**
 * The settings' answer to a purchase check: once ads are removed, the entry goes away.
 */
public class RemoveAdListener implements IabLife.Listener {
    public final SettingsActivity activity;

    public RemoveAdListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(boolean premium) {
        // Checks for a missing view and a finishing activity before touching the view.
        if (premium && activity.removeAdView != null && !activity.isFinishing()) {
            activity.removeAdView.setVisibility(View.GONE);
        }
    }
}
