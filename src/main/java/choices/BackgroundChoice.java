/*
 * Base of the picker entries. It holds a display name fixed once through the protected
 * constructor.
 */
package choices;

/**
 * One entry of the home page's background picker: a colour or "an image of your own".
 */
public abstract class BackgroundChoice {
    public final String name;

    protected BackgroundChoice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
