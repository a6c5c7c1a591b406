package app.model;

/**
 * Holds one mutable String name, which stays null until a caller sets it.
 */
public class NameHolder {
    public String name;
}
