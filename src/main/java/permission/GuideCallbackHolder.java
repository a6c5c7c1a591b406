package permission;

/**
 * Holds what the permission guide runs when the user comes back from a system settings screen.
 */
public class GuideCallbackHolder {
    public static final GuideCallbackHolder instance = new GuideCallbackHolder();

    public Runnable callback;

    public static GuideCallbackHolder getInstance() {
        return instance;
    }
}
