/*
 * Holds a count and a timestamp for each of two cases, chosen by a boolean: true selects the
 * WhenTrue pair, false the WhenFalse pair.
 */
package app.storage2;

public class AlertRecord {
    public int countWhenFalse;
    public long timeWhenFalse;

    public int countWhenTrue;
    public long timeWhenTrue;

    public void setTime(boolean isTrue, long val) {
        if (isTrue) timeWhenTrue = val;
        else timeWhenFalse = val;
    }

    public void setCount(boolean isTrue, int val) {
        if (isTrue) countWhenTrue = val;
        else countWhenFalse = val;
    }

    public long getTime(boolean isTrue) {
        return isTrue ? timeWhenTrue : timeWhenFalse;
    }

    public int getCount(boolean isTrue) {
        return isTrue ? countWhenTrue : countWhenFalse;
    }

    @Override
    public String toString() {
        // Lists the false pair before the true pair, each as count:time.
        return "JsAlertRecord{" + countWhenFalse + ":" + timeWhenFalse + ", " + countWhenTrue + ":" + timeWhenTrue + "}";
    }
}
