package display;

/**
 * Reads the sort flags of the vault's lists.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    /** The descending bit (0x400) of a sort order is set. */
    public static boolean isNotFullscreen(int sortFlags) {
        return (sortFlags & 0x400) != 0;
    }
}
