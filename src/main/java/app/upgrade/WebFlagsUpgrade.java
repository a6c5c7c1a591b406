/*
 * Reads the stored web settings, turns flags A and B on, and writes them back, so every other
 * setting keeps its stored value.
 */
package app.upgrade;

import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;

public class WebFlagsUpgrade implements Upgrade {

    public final PreferenceStore store;

    public WebFlagsUpgrade(PreferenceStore store) {
        this.store = store;
    }

    @Override
    public void apply() {
        AppSettings2 tmp = store.getWebSettings();
        tmp.setFlagA(true);
        tmp.setFlagB(true);
        store.setWebSettings(tmp);
    }

    @Override
    public int getVersion() {
        return 10;
    }
}
