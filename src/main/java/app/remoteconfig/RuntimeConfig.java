/*
 * One eagerly created shared instance holds a mutable flag; getInstance and instance give the same
 * object.
 */
package app.remoteconfig;

/**
 * Process-wide switches the application sets at start.
 */
public class RuntimeConfig {
    public static final RuntimeConfig instance = new RuntimeConfig();

    /** Set once the application has started the remote config. */
    public boolean enabled;

    public static RuntimeConfig getInstance() {
        return instance;
    }
}
