/*
 * Bottom sheet shown for an intruder record to invite the user to turn on intruder selfies, naming
 * the app, the time and a locale-formatted date of the attempt. Either button clears the pending
 * ask detail in AppConfig. Confirm then opens the intruder selfie screen through the listener's
 * HomeActivity, while cancel increments and persists a decline counter. show stores the time it
 * was displayed in both AppConfig and preferences.
 */
package app.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import dialog.BaseDialog;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.LocaleUtils;
import app.config.PreferenceStore;
import home.IntruderAskListener;
import model.IntruderRecord;

/**
 * Intruder selfie ask dialog.
 *
 */
public class IntruderSelfieAskDialog extends BaseDialog implements View.OnClickListener {
    public TurnOnListener listener;
    public Activity activity;

    public IntruderSelfieAskDialog(Activity activity, IntruderRecord info) {
        super(activity, R.style.BottomSheetDialog);
        this.activity = activity;

        View appIconLayout = findViewById(R.id.app_icon_layout);
        appIconLayout.setClipToOutline(true);

        // If the package cannot be resolved, the icon declared in the layout stays in place
        // instead of failing the dialog.
        try {
            Drawable applicationIcon = activity.getPackageManager().getApplicationIcon(info.packageName);
            ((ImageView) findViewById(R.id.intruder_app_icon)).setImageDrawable(applicationIcon);
        } catch (Exception e) {
            // Keep the icon from the layout.
        }

        // The time part uses a fixed 24-hour pattern with the default locale, while the date
        // pattern chosen below follows the app locale.
        SimpleDateFormat longSdf = new SimpleDateFormat("HH:mm");
        Date intruderTime = new Date(info.time);
        Locale locale = LocaleUtils.getCurrentLocale(activity);
        final String dateTime;
        // Chooses a day-month order per language; a German locale gives "d. MMM", Portuguese with
        // country PT gives "d/MM" and other Portuguese "d 'de' MMM", and any language not listed
        // falls back to "MMM d".
        switch (locale.getLanguage()) {
            case "ar":
            case "tr":
            case "vi":
            case "ru":
            case "iw":
            case "in":
            case "es":
            case "nl":
            case "tl":
            case "ms":
            case "th":
            case "it":
            case "hi":
                dateTime = "d MMM";
                break;
            case "zh":
                dateTime = "M月d日";
                break;
            case "ko":
                dateTime = "M월 d일";
                break;
            case "pt":
                dateTime = TextUtils.equals(locale.getCountry(), "PT") ? "d/MM" : "d 'de' MMM";
                break;
            case "de":
                dateTime = "d. MMM";
                break;
            default:
                dateTime = "MMM d";
                break;
        }
        SimpleDateFormat dateSdf = new SimpleDateFormat(dateTime, locale);
        String dateString = dateSdf.format(intruderTime);
        TextView title = (TextView) findViewById(R.id.dialog_tip);
        Resources resources = activity.getResources();
        // The guide string receives label, time and date as its three arguments and is parsed as
        // HTML, so markup in the resource is rendered as styling.
        title.setText(Html.fromHtml(resources.getString(R.string.intruder_selfie_turn_on_guide, info.label, longSdf.format(intruderTime), dateString)));
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_intruder_ask;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_button:
                dismiss();
                Analytics.logSelectContent(getContext(), "ask_inselfie_turnon", "");
                AppConfig.getInstance(getContext()).setAskIntruderDetail(getContext(),null);
                if (listener != null) {
                    // The listener must be an IntruderAskListener or this cast throws; its
                    // activity is used to open the intruder selfie screen.
                    HomeActivity homeActivity = ((IntruderAskListener) listener).activity;
                    homeActivity.openIntruderSelfie(homeActivity, true, true);
                }
                break;
            case R.id.cancel_button:
                dismiss();
                Analytics.logSelectContent(getContext(), "ask_inselfie_setupl", "");
                AppConfig.getInstance(getContext()).setAskIntruderDetail(getContext(),null);
                AppConfig appConfig = AppConfig.getInstance(getContext());
                // Increments the in-memory counter first and then persists the new value, keeping
                // AppConfig and preferences equal; a count of 2 becomes 3 in both.
                appConfig.askIntruderCount = appConfig.askIntruderCount + 1;
                PreferenceStore.getInstance().putInt(getContext(), "ask_intruder_count", appConfig.askIntruderCount, false);
                break;
        }
    }

    @Override
    public void show() {
        // Skips showing, logging and the timestamp when the activity is missing or finishing, to
        // avoid attaching to a window that is being torn down.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        super.show();
        Analytics.logSelectContent(getContext(), "ask_inselfie_show", "");
        AppConfig appConfig = AppConfig.getInstance(getContext());
        appConfig.askIntruderTime = System.currentTimeMillis();
        PreferenceStore.getInstance().putLong(getContext(), "ask_intruder_time", appConfig.askIntruderTime);
    }

    public interface TurnOnListener {
    }
}
