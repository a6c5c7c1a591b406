/*
 * Plain holder of public, mutable fields; the empty constructor leaves slot and layoutId at 0 and
 * the other fields null.
 */
package ads.core;

import app.model3.Metric;
import app.runnables.BooleanHolder;

/**
 * Options shared by the AdItems of one request. layoutId 0 means no layout was chosen; a null
 * skipInit leaves "skip_init" out of the items.
 */
public class AdRequest {
    public int slot;
    public int layoutId;
    public Metric metric;
    public BooleanHolder skipInit;
    public BooleanHolder booleanHolder;

    public AdRequest() {
    }
}
