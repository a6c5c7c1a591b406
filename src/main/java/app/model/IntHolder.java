package app.model;

/**
 * Simple holder for a mutable integer value.
 */
public class IntHolder {
    public int value;

    /**
     * There is no no-argument constructor, so a starting value is required.
     */
    public IntHolder(int value) {
        this.value = value;
    }
}
