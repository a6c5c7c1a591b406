/*
 * A two-argument callback; what the flag means is up to its caller.
 */
package functional;

/** Receives a path with the flag found for it (e.g. whether a folder holds a .nomedia file). */
public interface PathFlagConsumer {
    void apply(String path, boolean flag);
}
