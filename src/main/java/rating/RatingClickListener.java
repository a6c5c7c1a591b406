package rating;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import callback.RateCallback;
import ratingconfig.RatingConfig;

/**
 * The submit button of the rating dialog: reports the number of stars, opens the app's store page
 * for a top rating, and closes the dialog. Nothing happens while no star is picked.
 */
public class RatingClickListener implements View.OnClickListener {
    public final RatingDialog ratingDialog;
    public final Context context;
    public final RatingConfig config;
    public final RateCallback callback;

    public RatingClickListener(RatingDialog ratingDialog, Context context, RatingConfig config, RateCallback callback) {
        this.ratingDialog = ratingDialog;
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int stars = ratingDialog.starGroup.getCheckedCount();
        if (stars == 0) {
            return;
        }
        callback.onStarsSelected(stars);
        if (stars >= config.storeStars) {
            openStorePage();
        }
        ratingDialog.dialog.dismiss();
    }

    public void openStorePage() {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(intent.getFlags());
            try {
                context.startActivity(web);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
