/*
 * Adds an int colour to the named choice. Both are fixed at construction and read through getters.
 */
package choices;

/**
 * A plain background colour (0: the default background).
 */
public class ColorChoice extends BackgroundChoice {
    public final int color;

    public ColorChoice(int color, String name) {
        super(name);
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
