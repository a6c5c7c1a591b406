/*
 * Bottom sheet that lets the user pick how many intruder attempts are allowed, from one to five,
 * starting from the value held in AppConfig. Taps on the five option views only move the
 * highlighted choice through setChance. Confirm dismisses, logs the pick and, when a listener is
 * set, copies it into AppConfig, persists it under intruder_chance and shows a saved toast. Cancel
 * dismisses and logs without storing anything.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.PreferenceStore;
import app.helpers.ToastUtils;
import app.lock.misc.PatternStyleHelper;

/**
 * Intruder selfie chance dialog.
 *
 */
public class IntruderChanceDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Choice currently shown as checked, normally 1 to 5; it is written back to AppConfig only on
     * confirm, so cancelling discards taps made in the dialog.
     */
    public int selectedChance;
    /**
     * Declares no methods and is only tested for null; a null value makes confirm skip both saving
     * and the toast.
     */
    public ChanceListener listener;
    public TextView oneTimeView;
    public TextView twoTimesView;
    public TextView threeTimesView;
    public TextView fourTimesView;
    public TextView fiveTimesView;

    public IntruderChanceDialog(Context context) {
        super(context, R.style.BottomSheetDialog);

        oneTimeView = (TextView) findViewById(R.id.change_allowed_1);
        oneTimeView.setText(context.getResources().getString(R.string.one_time,"1"));
        twoTimesView = (TextView) findViewById(R.id.change_allowed_2);
        twoTimesView.setText(context.getResources().getString(R.string.x_time,"2"));
        threeTimesView = (TextView) findViewById(R.id.change_allowed_3);
        threeTimesView.setText(context.getResources().getString(R.string.x_time,"3"));
        fourTimesView = (TextView) findViewById(R.id.change_allowed_4);
        fourTimesView.setText(context.getResources().getString(R.string.x_time,"4"));
        fiveTimesView = (TextView) findViewById(R.id.change_allowed_5);
        fiveTimesView.setText(context.getResources().getString(R.string.x_time,"5"));

         oneTimeView.setOnClickListener(this);
         twoTimesView.setOnClickListener(this);
         threeTimesView.setOnClickListener(this);
         fourTimesView.setOnClickListener(this);
         fiveTimesView.setOnClickListener(this);
         // Preselects the stored value so reopening the dialog shows the current setting; the five
         // views must already be found above because setChance touches all of them.
         int chance = AppConfig.getInstance(getContext()).intruderChance;
         setChance(chance);

        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_intruder_chance;
    }

    /**
     * Unmarks all five views first and then marks the one matching chance, so exactly one is
     * highlighted for 1 to 5; any other value, such as 0, leaves none marked while still storing
     * it in selectedChance.
     */
    public final void setChance(int chance) {
        selectedChance = chance;
        PatternStyleHelper.getInstance().setCheckboxIcon(oneTimeView,false);
        PatternStyleHelper.getInstance().setCheckboxIcon(twoTimesView,false);
        PatternStyleHelper.getInstance().setCheckboxIcon(threeTimesView,false);
        PatternStyleHelper.getInstance().setCheckboxIcon(fourTimesView,false);
        PatternStyleHelper.getInstance().setCheckboxIcon(fiveTimesView,false);
        if(chance == 1){
            PatternStyleHelper.getInstance().setCheckboxIcon(oneTimeView,true);
        } else if(chance == 2){
            PatternStyleHelper.getInstance().setCheckboxIcon(twoTimesView,true);
        } else if(chance == 3){
            PatternStyleHelper.getInstance().setCheckboxIcon(threeTimesView,true);
        } else if(chance == 4){
            PatternStyleHelper.getInstance().setCheckboxIcon(fourTimesView,true);
        } else if(chance == 5){
            PatternStyleHelper.getInstance().setCheckboxIcon(fiveTimesView,true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_button:
                dismiss();
                Analytics.logSelectContent(getContext(), "inselfie_wrong_cancle", "");
                break;
            case R.id.confirm_button:
                dismiss();
                // The analytics value is the chosen number as text, so a choice of 3 is sent as
                // "3".
                Analytics.logSelectContent(getContext(), "inselfie_wrong_OK", selectedChance+"");
                if (listener != null) {
                    int chance = selectedChance;
                    AppConfig appConfig = AppConfig.getInstance(getContext());
                    // Skips the preference write when the choice equals the current value;
                    // confirming 3 while 3 is stored writes nothing, yet the toast below still
                    // appears.
                    if (appConfig.intruderChance != chance) {
                        appConfig.intruderChance = chance;
                        PreferenceStore.getInstance().putInt(getContext(), "intruder_chance", chance, false);
                    }
                    ToastUtils.showToastResourceShort(getContext(), R.string.save_successfully);
                }
                break;
            case R.id.change_allowed_1:
                setChance(1);
                break;
            case R.id.change_allowed_2:
                setChance(2);
                break;
            case R.id.change_allowed_3:
                setChance(3);
                break;
            case R.id.change_allowed_4:
                setChance(4);
                break;
            case R.id.change_allowed_5:
                setChance(5);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        Analytics.logSelectContent(getContext(), "inselfie_wrong_show", "");
    }

    public interface ChanceListener {
    }
}
