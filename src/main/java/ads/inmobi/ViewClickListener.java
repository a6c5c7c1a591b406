/*
 * One click handler class serves two unrelated actions: the type picks the action, and the target
 * must be of the matching class, otherwise a click does nothing.
 */
package ads.inmobi;

import android.view.View;

import com.inmobi.ads.InMobiNative;

/**
 * A click handler chosen by type. Type 0: a tap on an InMobi native ad's view reports the click
 * and opens the ad's landing page (the target is the InMobiNative). Type 1: the third star of the
 * feedback screen's RateLayout.
 */
public final class ViewClickListener implements View.OnClickListener {
    /**
     * Held as Object because the two targets share no common type; onClick casts only after an
     * instanceof check.
     */
    public final Object target;
    public final int type;

    public ViewClickListener(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0 && target instanceof InMobiNative) {
            ((InMobiNative) target).reportAdClickAndOpenLandingPage();
        } else if (type == 1 && target instanceof com.talvelor.feedback.view.RateLayout) {
            // Type 1: the third star of a RateLayout rates 3 (boxes described 0 to 2 are checked).
            com.talvelor.feedback.view.RateLayout layout = (com.talvelor.feedback.view.RateLayout) target;
            layout.updateCheckBoxes(2);
            layout.notifyRate(3);
        }
    }
}
