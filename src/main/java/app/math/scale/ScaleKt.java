/*
 * Returns newMin plus (value minus oldMin) divided by oldMax.
 */
package app.math.scale;

public final class ScaleKt {
    public static final float scale(float value, float oldMin, float oldMax, float newMin) {
        return newMin + ((value - oldMin) / oldMax);
    }
}
