package app.res;

/**
 * The string resources that StringRes holds, read under this name.
 */
public final class StringRes extends res.StringRes {
    /**
     * Makes res.StringRes's members reachable from app.res; the private constructor blocks
     * instances.
     */
    private StringRes() {
    }
}
