/*
 * Holds one row's script metadata plus the global enable flag, both of which ScriptDiffCallback
 * compares to detect row changes.
 */
package app.scripts.ui;

import app.userscript.ScriptMeta;

public class ScriptListItem {

    public final ScriptMeta script;
    public final boolean enabled;

    public ScriptListItem(ScriptMeta script, boolean enabled) {
        this.script = script;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ScriptMeta getScript() {
        return script;
    }

}
