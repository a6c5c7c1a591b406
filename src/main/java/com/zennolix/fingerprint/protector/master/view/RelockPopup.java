/*
 * Builds the time picker view from its layout, with three wheels for 0–23 hours and 0–59 minutes
 * and seconds, preset from the current lock mode. Both buttons end in close, which asks a parent
 * LockAppWindow to hide the popup or otherwise just detaches the view. Confirm first stores a
 * positive total as the new lock mode and shows a toast.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import app.util.AppUtils;

/**
 * The relock time picker inside the lock window (a window over other apps cannot open a dialog):
 * hours, minutes and seconds; confirm saves them as the relock delay.
 */
public class RelockPopup implements View.OnClickListener {

    /** The window's hook for this popup. */
    public interface RelockPopupCallback {
    }

    public final Context context;
    public final int screenType;
    public final boolean darkTheme;
    public final RelockPopupCallback callback;
    public final View contentView;
    public final NumberPickerView hourPicker;
    public final NumberPickerView minutePicker;
    public final NumberPickerView secondPicker;

    public RelockPopup(Context context, int lockMode, int screenType, boolean darkTheme, RelockPopupCallback callback) {
        this.context = context;
        this.screenType = screenType;
        this.darkTheme = darkTheme;
        this.callback = callback;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_relock_select_time, null);
        // Clickable so that taps on the panel's background are consumed here and do not reach the
        // views beneath it.
        contentView.setClickable(true);
        hourPicker = contentView.findViewById(R.id.npv_hour);
        minutePicker = contentView.findViewById(R.id.npv_minute);
        secondPicker = contentView.findViewById(R.id.npv_second);
        setRange(hourPicker, 23);
        setRange(minutePicker, 59);
        setRange(secondPicker, 59);
        // A mode of 0 or below holds no time, so the wheels start from 60 seconds instead.
        int[] values = AppUtils.toHourMinSec(lockMode > 0 ? lockMode : 60);
        hourPicker.setValue(values[0]);
        minutePicker.setValue(values[1]);
        secondPicker.setValue(values[2]);
        contentView.findViewById(R.id.dialog_close).setOnClickListener(this);
        contentView.findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    /**
     * Every wheel starts at 0, and max is inclusive.
     */
    public static void setRange(NumberPickerView picker, int max) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
    }

    public final void close() {
        // A view that was never added has no parent, and close then does nothing.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent instanceof LockAppWindow) {
            ((LockAppWindow) parent).hidePopup(true);
        } else if (parent != null) {
            parent.removeView(contentView);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_button) {
            int seconds = AppUtils.Companion.getTotalSeconds(hourPicker.getValue(), minutePicker.getValue(), secondPicker.getValue());
            // With all wheels at zero the total is 0 seconds, so nothing is saved but the panel
            // still closes.
            if (seconds > 0) {
                AppConfig.getInstance(context).setLockMode(context, seconds);
                Toast.makeText(context, R.string.save_successfully, Toast.LENGTH_SHORT).show();
            }
        }
        close();
    }
}
