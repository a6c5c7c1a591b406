package apk.scan;

import java.util.HashMap;

/**
 * Shared map kept for the whole app lifetime
 */
public final class ResultCache
{
    /**
     * Static, so entries persist for the life of the process.
     */
    public static final HashMap cache = new HashMap<>();
}
