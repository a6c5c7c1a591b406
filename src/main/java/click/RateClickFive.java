/*
 * Acts only when type is 2 and target is a RateLayout; any other pair makes the click do nothing.
 */
package click;

import android.view.View;

import com.talvelor.feedback.view.RateLayout;

/**
 * A click handler chosen by type. Type 2: a tap on the fifth star of a RateLayout (the target) rates
 * 5: the boxes up to that star are checked and the layout's listener is told.
 */
public final class RateClickFive implements View.OnClickListener {
    public final Object target;
    public final int type;

    public RateClickFive(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 2 && target instanceof RateLayout) {
            RateLayout layout = (RateLayout) target;
            // The boxes' descriptions run 0 to 4, so star 5 checks those up to 4.
            layout.updateCheckBoxes(4);
            // The listener hears of the rating after the boxes are updated, with the value 5.
            layout.notifyRate(5);
        }
    }
}
