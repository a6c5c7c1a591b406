/*
 * Edits a site's settings map so that a missing key means "use the global setting". Every setter
 * goes through put, where null removes the key, and the integer setters turn 0 into null, so a
 * zero is never stored. Several setters are aliases that write the same key, so the last of them
 * called wins.
 */
package configdata;

/**
 * An editable copy of a site's settings (ConfigStoreApi.getInfo); saved back with
 * ConfigStoreApi.save. Clearing a value makes the site follow the global setting again.
 */
public class RuleEntry extends CacheEntry {

    public RuleEntry() {
    }

    public RuleEntry(CacheEntry other) {
        super(other);
    }

    /**
     * Final, so no subclass can store a null; clearing a value always means removing its key.
     */
    public final void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /**
     * True when the map reports empty, since every cleared value is a removed key.
     */
    public boolean isDefault() {
        return isEmpty();
    }

    /** Drops the site's on/off value of the rules list. */
    public void prune() {
        // Same removal as resetEnabled.
        values.remove(ENABLED);
    }

    /** Drops the site's inclusion value. */
    public void reset() {
        values.remove(INCLUDED);
    }

    public void setEnabled(boolean enabled) {
        put(ENABLED, enabled);
    }

    public void resetEnabled() {
        values.remove(ENABLED);
    }

    /** The value in the rules list: the site's on/off value. */
    public void setAllowed(boolean allowed) {
        // Writes ENABLED, so setAllowed(false) and setEnabled(false) store the same value.
        setEnabled(allowed);
    }

    public void setActive(boolean active) {
        put(ACTIVE, active);
    }

    public void setExplicit(boolean explicit) {
        // setExplicit, setUpdated and setCustomized all write ACTIVE, so each overwrites whatever
        // the others set.
        setActive(explicit);
    }

    public void setUpdated(boolean updated) {
        setActive(updated);
    }

    public void setCustomized(boolean customized) {
        setActive(customized);
    }

    public void setIncluded(boolean included) {
        put(INCLUDED, included);
    }

    public void setUserAgentId(int id) {
        // The default agent is kept as no key at all, the same state removeDevice leaves for the
        // id.
        if (id == DEFAULT_USER_AGENT) {
            values.remove(USER_AGENT_ID);
        } else {
            put(USER_AGENT_ID, id);
        }
    }

    public void setUserAgent(String userAgent) {
        put(USER_AGENT, userAgent);
    }

    public void setSelectedId(int id) {
        // Alias of setUserAgentId, so the default id clears the key here too.
        setUserAgentId(id);
    }

    public void setName(String name) {
        setUserAgent(name);
    }

    /** Back to the global user agent. */
    public void removeDevice() {
        values.remove(USER_AGENT_ID);
        values.remove(USER_AGENT);
    }

    public void setPriority(int priority) {
        // Zero clears the key: setPriority(0) removes PRIORITY, while setPriority(3) stores 3. The
        // mode, sound, curtain, fan, wake, camera and microphone setters follow the same rule.
        put(PRIORITY, priority == 0 ? null : priority);
    }

    public void setGroupPriority(int priority) {
        setPriority(priority);
    }

    public void setMode(int mode) {
        put(MODE, mode == 0 ? null : mode);
    }

    public void setModeValue(int mode) {
        setMode(mode);
    }

    public void setState(int state) {
        setMode(state);
    }

    public void setProxy(boolean proxy) {
        // false is stored as a value, not removed; only clearProxy returns the site to the global
        // setting. The other boolean setters pair with their clear methods in the same way.
        put(PROXY, proxy);
    }

    public void clearProxy() {
        values.remove(PROXY);
    }

    public void setAlarmEnabled(boolean enabled) {
        put(ALARM, enabled);
    }

    public void disableAlarm() {
        // Removes ALARM like the other clear methods rather than storing false, so the site
        // follows the global alarm setting again.
        values.remove(ALARM);
    }

    public void setThermostatMode(boolean on) {
        put(THERMOSTAT, on);
    }

    public void clearThermostat() {
        values.remove(THERMOSTAT);
    }

    public void setLockEnabled(boolean enabled) {
        put(LOCK, enabled);
    }

    public void clearLock() {
        values.remove(LOCK);
    }

    public void setDetectionEnabled(boolean enabled) {
        put(DETECTION, enabled);
    }

    public void clearDetection() {
        values.remove(DETECTION);
    }

    public void setLightEnabled(boolean enabled) {
        put(LIGHT, enabled);
    }

    public void clearLight() {
        values.remove(LIGHT);
    }

    public void setModeOverride(boolean on) {
        put(MODE_OVERRIDE, on);
    }

    public void clearModeOverride() {
        values.remove(MODE_OVERRIDE);
    }

    public void setSoundMode(int index) {
        put(SOUND_MODE, index == 0 ? null : index);
    }

    public void setCurtainMode(int index) {
        put(CURTAIN_MODE, index == 0 ? null : index);
    }

    public void setFanMode(int index) {
        put(FAN_MODE, index == 0 ? null : index);
    }

    public void setWakeMode(int index) {
        put(WAKE_MODE, index == 0 ? null : index);
    }

    public void setCameraPolicy(int policy) {
        put(CAMERA, policy == 0 ? null : policy);
    }

    public void setMicrophonePolicy(int policy) {
        put(MICROPHONE, policy == 0 ? null : policy);
    }
}
