/*
 * Builds a SettingsFlags value starting from 226, overrides each bit with the matching old boolean
 * preference when one is stored, and saves the result.
 */
package app.upgrade;

import app.settings2.CollectionRemover;
import app.settings2.PreferenceStore;
import app.settings2.SettingsFlags;

public class ToolbarUpgrade implements Upgrade {

    public final CollectionRemover settings;
    public final PreferenceStore store;

    public ToolbarUpgrade(CollectionRemover settings, PreferenceStore store) {
        this.settings = settings;
        this.store = store;
    }

    @Override
    public void apply() {
        SettingsFlags flags     = new SettingsFlags(226);

        flags.setBit1(settings.getBoolean("hidestatus", flags.hasBit4()));
        // From here on, each default is that bit's own current value, so an absent key leaves the
        // bit as it was in 226.
        flags.setBit2(settings.getBoolean("colormode", flags.hasBit2()));
        flags.setBit4(settings.getBoolean("autovideobtn", flags.hasBit4()));
        flags.setBit8(settings.getBoolean("volume", flags.hasBit8()));
        flags.setBit16(settings.getBoolean("pulltorefresh", flags.hasBit16()));
        flags.setBit32(settings.getBoolean("backforwardgesture", flags.hasBit32()));
        flags.setBit64(settings.getBoolean("builtin", flags.hasBit64()));

        store.saveSettingsFlags(flags);
    }

    @Override
    public int getVersion() {
        return 9;
    }
}
