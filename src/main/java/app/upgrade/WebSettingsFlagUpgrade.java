/*
 * Reads the stored web settings, passes binary 11 (decimal 3) as the whole flags value, and saves
 * it back, logging the resulting value in binary.
 */
package app.upgrade;

import app.log.Log2;

import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;

public class WebSettingsFlagUpgrade implements Upgrade {

    public final PreferenceStore store;

    public WebSettingsFlagUpgrade(PreferenceStore store) {
        this.store = store;
    }

    @Override
    public void apply() {
        AppSettings2 tmp = store.getWebSettings();
        tmp.setFlagsValue(0b11);
        store.setWebSettings(tmp);
        Log2.logTrace("upgrade web settings flag done, result: %s",
            Long.toBinaryString(tmp.getFlagsValue()));
    }

    @Override
    public int getVersion() {
        return 8;
    }
}
