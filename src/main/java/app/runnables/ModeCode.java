/*
 * Wraps an int code in a final object and offers shared instances for nine fixed codes. No equals
 * is defined here, so new ModeCode(1) is a different object from ONE. Compare the code field
 * wherever identity is not guaranteed.
 */
package app.runnables;

public final class ModeCode {
    public static final ModeCode NONE = new ModeCode(0);
    public static final ModeCode ONE = new ModeCode(1);
    public static final ModeCode THREE = new ModeCode(3);
    public static final ModeCode FOUR = new ModeCode(4);
    public static final ModeCode FIVE = new ModeCode(5);
    public static final ModeCode EIGHT = new ModeCode(8);
    public static final ModeCode NINE = new ModeCode(9);
    public static final ModeCode ELEVEN = new ModeCode(11);
    public static final ModeCode TWELVE = new ModeCode(12);
    public final int code;

    public ModeCode(int i) {
        this.code = i;
    }
}
