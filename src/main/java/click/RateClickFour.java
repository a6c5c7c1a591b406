/*
 * Acts only when type is 3 and target is a RateLayout; any other pair makes the click do nothing.
 */
package click;

import android.view.View;

import com.talvelor.feedback.view.RateLayout;

/**
 * A click handler chosen by type. Type 3: a tap on the fourth star of a RateLayout (the target) rates
 * 4: the boxes up to that star are checked and the layout's listener is told.
 */
public final class RateClickFour implements View.OnClickListener {
    public final Object target;
    public final int type;

    public RateClickFour(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 3 && target instanceof RateLayout) {
            RateLayout layout = (RateLayout) target;
            // The boxes' descriptions run 0 to 4, so star 4 checks those up to 3.
            layout.updateCheckBoxes(3);
            // The listener hears of the rating after the boxes are updated, with the value 4.
            layout.notifyRate(4);
        }
    }
}
