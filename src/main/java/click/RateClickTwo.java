/*
 * Acts only when type is 1 and target is a RateLayout; any other pair makes the click do nothing.
 */
package click;

import android.view.View;

import com.talvelor.feedback.view.RateLayout;

/**
 * A click handler chosen by type. Type 1: a tap on the second star of a RateLayout (the target) rates
 * 2: the boxes up to that star are checked and the layout's listener is told.
 */
public final class RateClickTwo implements View.OnClickListener {
    public final Object target;
    public final int type;

    public RateClickTwo(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 1 && target instanceof RateLayout) {
            RateLayout layout = (RateLayout) target;
            // The boxes' descriptions run 0 to 4, so star 2 checks those up to 1.
            layout.updateCheckBoxes(1);
            // The listener hears of the rating after the boxes are updated, with the value 2.
            layout.notifyRate(2);
        }
    }
}
