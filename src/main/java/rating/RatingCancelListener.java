package rating;

import android.content.DialogInterface;

import callback.RateCallback;

/**
 * The rating dialog was closed without submitting: the picked stars are dropped, so nothing is
 * reported.
 */
public class RatingCancelListener implements DialogInterface.OnCancelListener {
    public final RatingDialog ratingDialog;
    public final RateCallback callback;

    public RatingCancelListener(RatingDialog ratingDialog, RateCallback callback) {
        this.ratingDialog = ratingDialog;
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (ratingDialog.starGroup != null) {
            ratingDialog.starGroup.clear();
        }
    }
}
