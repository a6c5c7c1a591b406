/*
 * The code is fixed, while the shown name can be replaced with setDisplayName; toString gives
 * both, e.g. "de (German)".
 */
package translation;

/**
 * A language of the translator: its code ("auto" for detection) and the name shown for it.
 */
public class Language {

    public final String code;
    public String name;

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setDisplayName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return code + " (" + name + ")";
    }
}
