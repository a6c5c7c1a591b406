package app.model;

/**
 * Holds a single mutable int count, starting at zero, for callers to update.
 */
public class Counter {
    public int count = 0;
}
