/*
 * Serializable holder of four maps from integer keys to intents, plus an integer mode.
 */
package app.intent;

import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

public class IntentRegistry implements Serializable {
    public Map<Integer, Intent> primaryIntents;
    public Map<Integer, Intent> secondaryIntents;
    public Map<Integer, Intent> tertiaryIntents;
    public Map<Integer, Intent> quaternaryIntents;
    public int mode;
}
