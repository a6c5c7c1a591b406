/*
 * Decides when to ask for a rating, shows the star dialog, saves the chosen star count and queues
 * a one-time thank-you dialog. State lives in static fields: rateUsDoneCache mirrors the
 * "is_rate_us_done" preference, and showThanksDialog is set by RateStarListener and consumed by
 * showThanksDialog. The usual order is shouldShowRateDialog, then showRateDialog, then
 * onStarsSelected when stars are chosen, then showThanksDialog on a later call.
 */
package app.lock.misc;

import android.content.Context;
import android.content.res.Configuration;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.LocaleUtils;
import app.config.PreferenceStore;
import app.dialog.RateUsDialog;
import app.util.AppUtils;
import org.greenrobot.eventbus.EventBus;
import callback.RateCallback;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import event.RateUsEvent;
import permission.PermissionState;
import rating.RatingCancelListener;
import rating.RatingClickListener;
import rating.RatingDialog;
import rating.RatingDialogBuilder;
import rating.RatingDismissListener;
import ratingconfig.RatingConfig;
import stars.StarCheckGroup;

import java.util.ArrayList;
import java.util.Locale;

import sylera.appcompat.widget.StarCheckView;

public class RateUsHelper {

    public static boolean showThanksDialog = false;
    public static boolean askRateFlag = false;
    public static boolean rateDialogShown = false;

    public static void showThanksDialog(Context context) {
        // The flag is cleared before the dialog is shown, so one selection yields at most one
        // thank-you dialog; it is set for any star count, not only five.
        if (showThanksDialog) {
            showThanksDialog = false;
            new RateUsDialog(context).show();
            Analytics.logSelectContent(context, "thanks_5stars_show", "");
        }
    }

    /**
     * null means the preference has not been read yet; the first isRateUsDone call loads it, and
     * onStarsSelected sets it to TRUE directly.
     */
    public static Boolean rateUsDoneCache = null;

    public static boolean isRateUsDone() {
        if (rateUsDoneCache == null) {
            rateUsDoneCache = PreferenceStore.getInstance().getBoolean2(LockApplication.appContext, "is_rate_us_done", false);
        }
        return rateUsDoneCache;
    }

    /**
     * Returns true only when all of these hold: the locale is not Indonesian, the user has not
     * both finished rating and given 5 stars, overlay permission is allowed and isApplyMoreDone
     * passes, fewer than 4 prompts are counted, and at least 86,400,000 ms (24 hours) have passed
     * since "show_rate_or_like_time". E.g. a prompt last shown 23 hours ago gives 82,800,000 and
     * false, while a user who gave 4 stars can still be asked.
     */
    public static boolean shouldShowRateDialog(Context context) {
        if (LocaleUtils.isIndonesian(context)) {
            return false;
        }
        boolean isRateUsDone = isRateUsDone();
        int rateUsStars = PreferenceStore.getInstance().getIntWithDefault(context, "rate_us_stars", 0);
        if (isRateUsDone && rateUsStars == 5) {
            return false;
        }
        PermissionState permissionState = PermissionState.getInstance();
        // overlayAllowed is a Boolean computed on first use, before the next condition unboxes it.
        if (permissionState.overlayAllowed == null) {
            permissionState.checkOverlayPermission(context);
        }
        if (permissionState.overlayAllowed && PermissionState.getInstance().isApplyMoreDone(context)) {
            AppConfig instance = AppConfig.getInstance(context);
            if (instance.rateUsCounts < 4) {
                long showTime = PreferenceStore.getInstance().getLong2(context, "show_rate_or_like_time");
                AppUtils.formatDateTimeDayFirst(showTime);
                long diff = System.currentTimeMillis() - showTime;
                if (diff >= 86400000L) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public static void showRateDialog(Context context) {
        RatingDialogBuilder materialRatingBuilder = new RatingDialogBuilder(context, false, true);
        // The shown flag and the "ask_rate_show" event are recorded even when no dialog is built
        // or building throws.
        rateDialogShown = true;
        RateStarListener listener = new RateStarListener(context);
        RatingDialog dialogBuilder = new RatingDialog();
        RatingConfig config = materialRatingBuilder.config;
        try {
            // The default locale is tried first, then the resources' configuration locale; a null
            // configuration counts as no match.
            boolean localeMatched = dialogBuilder.matchesLocale(Locale.getDefault());
            if (!localeMatched) {
                Configuration configuration = context.getResources().getConfiguration();
                localeMatched = configuration != null && dialogBuilder.matchesLocale(configuration.locale);
            }
            // The dialog is only built when neither the default nor the configured locale matches.
            if (!localeMatched) {
                ArrayList<StarCheckView> starViews = new ArrayList<>();
                StarCheckGroup starGroup = new StarCheckGroup(starViews);
                dialogBuilder.starGroup = starGroup;
                dialogBuilder.dialog = dialogBuilder.createDialog(context, config, starGroup, listener);
                dialogBuilder.dialog.setCanceledOnTouchOutside(false);
                // Stars are listed from five to one only when reversal is requested and
                // keepStarOrder is off; otherwise they run from one to five.
                if (config.reverseStars && !config.keepStarOrder) {
                    starViews.add(dialogBuilder.starFive);
                    starViews.add(dialogBuilder.starFour);
                    starViews.add(dialogBuilder.starThree);
                    starViews.add(dialogBuilder.starTwo);
                    starViews.add(dialogBuilder.starOne);
                } else {
                    starViews.add(dialogBuilder.starOne);
                    starViews.add(dialogBuilder.starTwo);
                    starViews.add(dialogBuilder.starThree);
                    starViews.add(dialogBuilder.starFour);
                    starViews.add(dialogBuilder.starFive);
                }
                // Cancel, submit and dismiss all report to the same RateStarListener.
                dialogBuilder.dialog.setOnCancelListener(new RatingCancelListener(dialogBuilder, listener));
                dialogBuilder.submitButton.setOnClickListener(new RatingClickListener(dialogBuilder, context, config, listener));
                dialogBuilder.dialog.setOnDismissListener(new RatingDismissListener(dialogBuilder, listener));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Analytics.logSelectContent(context, "ask_rate_show", "");
    }

    public static class RateStarListener implements RateCallback {

        public final Context context;

        public RateStarListener(Context context) {
            this.context = context;
        }

        /**
         * Any star count marks rating as done, queues the thank-you dialog and posts a
         * RateUsEvent; the count is saved, so shouldShowRateDialog stops asking only after 5
         * stars.
         */
        public void onStarsSelected(int stars) {
            rateUsDoneCache = Boolean.TRUE;

            showThanksDialog = true;

            PreferenceStore.getInstance().putInt(context, "rate_us_stars", stars, false);
            PreferenceStore.getInstance().putBoolean(context, "is_rate_us_done", true);

            EventBus.getDefault().post(new RateUsEvent());
        }
    }
}
