package app.upgrade;

/**
 * One settings migration step, identified by its version number.
 */
public interface Upgrade {

    void apply();

    /**
     * @return the version number of this upgrade
     */
    int getVersion();
}
