package rating;

import android.content.DialogInterface;

import app.lock.misc.RateUsHelper;
import callback.RateCallback;

/**
 * The rating dialog is gone: other dialogs and ads may show again, and after a submitted rating
 * the thanks dialog follows.
 */
public class RatingDismissListener implements DialogInterface.OnDismissListener {
    public final RatingDialog ratingDialog;
    public final RateCallback callback;

    public RatingDismissListener(RatingDialog ratingDialog, RateCallback callback) {
        this.ratingDialog = ratingDialog;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        RateUsHelper.rateDialogShown = false;
        if (callback instanceof RateUsHelper.RateStarListener) {
            RateUsHelper.showThanksDialog(((RateUsHelper.RateStarListener) callback).context);
        }
    }
}
