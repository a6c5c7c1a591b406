/*
 * Acts only when type is 3 and target is a RateLayout; any other pair makes the click do nothing.
 */
package click;

import android.view.View;

import com.talvelor.feedback.view.RateLayout;

/**
 * A click handler chosen by type. Type 3: a tap on the first star of a RateLayout (the target) rates
 * 1: the boxes up to that star are checked and the layout's listener is told.
 */
public final class RateClickOne implements View.OnClickListener {
    public final Object target;
    public final int type;

    public RateClickOne(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 3 && target instanceof RateLayout) {
            RateLayout layout = (RateLayout) target;
            // The boxes' descriptions run 0 to 4, so star 1 checks those up to 0.
            layout.updateCheckBoxes(0);
            // The listener hears of the rating after the boxes are updated, with the value 1.
            layout.notifyRate(1);
        }
    }
}
