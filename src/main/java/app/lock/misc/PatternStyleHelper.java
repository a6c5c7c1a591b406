/*
 * Shared singleton on top of DisplayHelper that styles the pattern lock view and the fingerprint
 * icon. Pattern padding is either a fixed small value or is chosen from the screen height held in
 * the shared instance, which is loaded on first use. Fingerprint tinting picks one color by
 * priority: dark first, then error, then hint.
 */
package app.lock.misc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zennolix.fingerprint.protector.master.R;
import com.talvelor.gesture.core.component.PatternViewComponent;

import app.config.DisplayHelper;
import app.config.UiUtils;
import app.dialog.NewAppLockOverlay;

public class PatternStyleHelper extends DisplayHelper {

    public static PatternStyleHelper instance2;
    public NewAppLockOverlay config;

    public PatternStyleHelper() {
    }


    /**
     * Same object as getInstance2; both share instance2.
     */
    public static PatternStyleHelper getInstance() {
        return getInstance2();
    }

    public static PatternStyleHelper getInstance2() {
        synchronized (PatternStyleHelper.class) {
            synchronized (PatternStyleHelper.class) {
                if (instance2 == null)
                    instance2 = new PatternStyleHelper();
            }
            return instance2;
        }
    }

    public void applyPatternPadding(Context context, boolean customApply, PatternViewComponent patternView) {
        if (patternView == null || patternView.getVisibility() == View.GONE) return;
        int padding = 0;

        if (customApply) {
            padding = UiUtils.getDimensionPixels(context, R.dimen.cm_dp_6);
        } else {
            PatternStyleHelper displayHelper = PatternStyleHelper.getInstance2();
            // Metrics load only while screenHeight is still 0, so the first call pays the cost and
            // later calls reuse it.
            if (displayHelper.screenHeight == 0)
                displayHelper.loadMetrics(context);
            int height = displayHelper.screenHeight;

            // Heights below 1440 get no padding, 1440 to 1920 get cm_dp_10 (e.g. 1600) and taller
            // screens get cm_dp_20 (e.g. 2400).
            if (height < 1440) {
                padding = 0;
            } else if (height <= 1920) {
                padding = UiUtils.getDimensionPixels(context, R.dimen.cm_dp_10);
            } else {
                padding = UiUtils.getDimensionPixels(context, R.dimen.cm_dp_20);
            }
        }
        patternView.setPadding(padding, padding, padding, padding);
    }

    /**
     * Only the first true flag among isDark, isError and isHint takes effect; if none is set, the
     * icon keeps its current tint.
     */
    public void tintFingerprintIcon(ImageView imageView, boolean isDefaultTheme, boolean isDark, boolean isError, boolean isHint) {
        if (imageView == null || imageView.getContext() == null) return;

        if (isDark) {
            tintImage(imageView, isDefaultTheme ? R.color.white : R.color.icon_color_normal);
        } else if (isError) {
            tintImage(imageView, R.color.fingerprint_error_color);
        } else if (isHint) {
            tintImage(imageView, R.color.accent_color);
        }
    }
}
