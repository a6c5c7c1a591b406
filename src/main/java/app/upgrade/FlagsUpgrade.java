/*
 * Sets both upgrade flags in AppSettings to true, with no reads or conditions.
 */
package app.upgrade;

import app.settings2.AppSettings;

public class FlagsUpgrade implements Upgrade {

    @Override
    public void apply() {
        AppSettings.getInstance().setUpgradeFlagA(true).setUpgradeFlagB(true);
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
