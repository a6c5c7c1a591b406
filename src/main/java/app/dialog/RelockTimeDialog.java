/*
 * Bottom-sheet picker for a relock delay in seconds, shown as three wheels: hours 0-23, minutes
 * 0-59 and seconds 0-59. The constructor splits relockTime across the wheels with
 * AppUtils.toHourMinSec and colours the views for the light or dark theme. Each wheel is wired to
 * refreshConfirmState, which keeps the confirm button disabled and half transparent while the
 * total is zero. Confirm turns the wheels back into seconds with getTotalSeconds, passes them to
 * RelockSelectListener.onTimeSelected and then dismisses. Close dismisses first and then calls
 * onCancelled.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.view.NumberPickerView;

import dialog.BaseDialog;
import app.config.UiUtils;
import app.util.AppUtils;
import app.util.LogUtil;

public class RelockTimeDialog extends BaseDialog implements View.OnClickListener {

    public Context context;
    public NumberPickerView hourPicker, minutePicker, secondPicker;
    /**
     * Starting delay in seconds; confirm also reports it if the wheels total zero.
     */
    public int relockTime;
    public RelockSelectListener listener;
    public View closeView, confirmView;

    public RelockTimeDialog(Context context, int relockTime, boolean isLightTheme, RelockSelectListener listener) {
        super(context, isLightTheme ? R.style.BottomSheetDialog_Light : R.style.BottomSheetDialog);
        this.context = context;
        this.relockTime = relockTime;

        // The root layout gets this click listener too, but onClick ignores every id except
        // confirm and close, so taps there are consumed and do nothing.
        findViewById(R.id.relock_pop_layout).setOnClickListener(this);
        hourPicker = findViewById(R.id.npv_hour);
        minutePicker = findViewById(R.id.npv_minute);
        secondPicker = findViewById(R.id.npv_second);
        closeView = findViewById(R.id.dialog_close);
        closeView.setOnClickListener(this);
        confirmView = findViewById(R.id.confirm_button);
        confirmView.setOnClickListener(this);

        Typeface typeface = ResourcesCompat.getFont(getContext(), R.font.lato_black);
        hourPicker.setContentTextTypeface(typeface);
        minutePicker.setContentTextTypeface(typeface);
        secondPicker.setContentTextTypeface(typeface);
        // Each wheel is indexed from 0 and starts at min 0, so a wheel's index equals its hour,
        // minute or second; the setValue calls below and getTotalSeconds depend on this.
        setupPicker(hourPicker, 0, 23);
        setupPicker(minutePicker, 0, 59);
        setupPicker(secondPicker, 0, 59);
        final int[] values = AppUtils.toHourMinSec(relockTime);
        hourPicker.setValue(values[0]);
        minutePicker.setValue(values[1]);
        secondPicker.setValue(values[2]);
        this.listener = listener;
        // The listeners are attached only after the starting values are set, so updateConfirmState
        // is called once directly to set the first enabled state.
        hourPicker.setOnValueChangedListener(new HourChangeListener());
        minutePicker.setOnValueChangedListener(new MinuteChangeListener());
        secondPicker.setOnValueChangedListener(new SecondChangeListener());
        updateConfirmState(relockTime);

        // The light theme uses white for the card; the dark theme uses bg_card_view, with matching
        // text and picker colours below.
        UiUtils.tintDrawable(this.context, findViewById(R.id.dialog_view).getBackground(), isLightTheme ? R.color.white : R.color.bg_card_view);
        app.lock.misc.AppUtils.getInstance().setTextColorBlackWhite((TextView) findViewById(R.id.relock_title), isLightTheme);
        app.lock.misc.AppUtils.getInstance().setTextColorByTheme((TextView) findViewById(R.id.picker_flag_hour), isLightTheme, R.color.relock_picker_flag_color, R.color.white);
        app.lock.misc.AppUtils.getInstance().setTextColorByTheme((TextView) findViewById(R.id.picker_flag_min), isLightTheme, R.color.relock_picker_flag_color, R.color.white);
        app.lock.misc.AppUtils.getInstance().setTextColorByTheme((TextView) findViewById(R.id.picker_flag_sec), isLightTheme, R.color.relock_picker_flag_color, R.color.white);
        app.lock.misc.AppUtils.getInstance().setPickerNormalColor(hourPicker, isLightTheme);
        app.lock.misc.AppUtils.getInstance().setPickerNormalColor(minutePicker, isLightTheme);
        app.lock.misc.AppUtils.getInstance().setPickerNormalColor(secondPicker, isLightTheme);
        app.lock.misc.AppUtils.getInstance().setPickerSelectedColor(hourPicker, isLightTheme);
        app.lock.misc.AppUtils.getInstance().setPickerSelectedColor(minutePicker, isLightTheme);
        app.lock.misc.AppUtils.getInstance().setPickerSelectedColor(secondPicker, isLightTheme);
    }

    /**
     * A total of zero or less disables confirm and draws it at 0.5 alpha; any positive total
     * enables it at full alpha.
     */
    public final void updateConfirmState(int selectedTime) {
        final boolean validTime = selectedTime > 0;
        confirmView.setEnabled(validTime);
        confirmView.setAlpha(validTime ? 1.0f : 0.5f);
    }

    /**
     * Builds one label for each value in min..max and maps the labels to picker indexes
     * 0..length-1. Example: min 0 and max 23 give 24 labels, "00" to "23", and a max index of 23.
     */
    public final void setupPicker(NumberPickerView view, int min, int max) {
        final int length = max - min + 1;
        final String[] strings = new String[length];
        for (int i = 0; i < length; i++) {
            final int number = i + min;
            // Values below 10 get a "0" in front, so 5 reads "05" while 12 reads "12".
            if (number < 10) {
                strings[i] = LogUtil.concat("0", number);
            } else {
                strings[i] = LogUtil.concat("", number);
            }
        }
        view.setDisplayedValues(strings);
        view.setMinValue(0);
        view.setMaxValue(length - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_button) {
            // Confirm is disabled at a total of zero, so the relockTime fallback only matters if a
            // click still arrives with all three wheels at 0.
            final int selectedTime = AppUtils.Companion.getTotalSeconds(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
            if (listener != null) {
                listener.onTimeSelected(selectedTime == 0 ? relockTime : selectedTime);
            }
            // Here the listener is told before dismiss; the close path dismisses first.
            dismiss();
        } else if (id == R.id.dialog_close) {
            dismiss();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_relock_select_time;
    }

    /**
     * Receives either the chosen delay in seconds or a cancel from the close control.
     */
    public interface RelockSelectListener {
        void onTimeSelected(int timeInSecond);

        void onCancelled();
    }

    /**
     * The old and new values are not used: the total depends on all three wheels, so each wheel
     * listener re-reads them all.
     */
    public class HourChangeListener implements NumberPickerView.ValueChangeListener {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            refreshConfirmState(RelockTimeDialog.this);
        }
    }

    public class MinuteChangeListener implements NumberPickerView.ValueChangeListener {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            refreshConfirmState(RelockTimeDialog.this);
        }
    }

    public class SecondChangeListener implements NumberPickerView.ValueChangeListener {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            refreshConfirmState(RelockTimeDialog.this);
        }
    }

    /**
     * Sums the current wheel indexes into seconds and applies the enabled state. Example: 0 h, 0
     * min, 0 s gives 0, which disables confirm.
     */
    public static void refreshConfirmState(final RelockTimeDialog dialog) {
        final int selectedTime = AppUtils.Companion.getTotalSeconds(dialog.hourPicker.getValue(), dialog.minutePicker.getValue(), dialog.secondPicker.getValue());
        dialog.updateConfirmState(selectedTime);
    }
}
