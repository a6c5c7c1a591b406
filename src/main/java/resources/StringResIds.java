/*
 * Holds one integer resource id constant, named label.
 */
package resources;

public final class StringResIds {
    public static final int label = 2131951699;
}
