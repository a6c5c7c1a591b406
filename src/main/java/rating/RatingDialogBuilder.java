package rating;

import android.content.Context;

import ratingconfig.RatingConfig;

/**
 * Holds the settings of one rating dialog: the star order and the context it is shown in.
 */
public class RatingDialogBuilder {
    public final Context context;
    public final RatingConfig config;

    public RatingDialogBuilder(Context context, boolean reverseStars, boolean keepStarOrder) {
        this.context = context;
        this.config = new RatingConfig(reverseStars, keepStarOrder);
    }
}
