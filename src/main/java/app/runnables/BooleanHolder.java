/*
 * Mutable box around one boolean, so every holder of the same instance sees each write.
 */
package app.runnables;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
