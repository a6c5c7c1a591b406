/*
 * Holds a slider's unit, bounds, current value and step, and converts them into seek bar step
 * counts by integer division by step, so step must not be 0.
 */
package app.ui.adapter;

import app.list.ActionItem2;

public class SliderItem extends ActionItem2 {
    public String unit;
    public int max;
    public int min;
    public int value;
    public int step;

    public SliderItem(int id, String str, String str2, String unit, int max, int min, int value, int step) {
        super(id, str, str2);
        this.unit = unit;
        this.max = max;
        this.min = min;
        this.value = value;
        this.step = step;
    }

    public int getMax() {
        // Example: min 0, value 200 and step 10 give 20; any remainder is dropped.
        return (value - min) / step;
    }

    public int getMin() {
        return min;
    }

    public int getProgress() {
        return (max - min) / step;
    }

    public int getStep() {
        return step;
    }

    public String getUnit() {
        return unit;
    }

    public String getLabel2() {
        return getTitle();
    }
}
