/*
 * Wraps an int code in a final object and offers shared instances for nine fixed codes. No equals
 * is defined here, so new StateCode(2) is a different object from TWO. Compare the code field
 * wherever identity is not guaranteed.
 */
package app.runnables;

public final class StateCode {
    public static final StateCode NONE = new StateCode(0);
    public static final StateCode TWO = new StateCode(2);
    public static final StateCode THREE = new StateCode(3);
    public static final StateCode FOUR = new StateCode(4);
    public static final StateCode FIVE = new StateCode(5);
    public static final StateCode SIX = new StateCode(6);
    public static final StateCode TEN = new StateCode(10);
    public static final StateCode ELEVEN = new StateCode(11);
    public static final StateCode TWELVE = new StateCode(12);
    public final int code;

    public StateCode(int i) {
        this.code = i;
    }
}
