/*
 * Holds one process-wide flag that other code can read before calling native code.
 */
package loader;

/**
 * Whether the app's native code is usable. It turns false only when a native library of the app
 * fails to load; this build ships no native library, so it stays true.
 */
public final class NativeLibLoader {
    public static volatile boolean loaded = true;
}
