/*
 * Holds one site's settings as a map from the key constants to Boolean, Number or String values.
 * The typed readers return the stored value when it has the expected type and the caller's default
 * otherwise, so a missing key and a wrong type both leave the site on the global setting. Presence
 * checks such as hasProxy tell whether the site overrides a value at all, while the resolve and
 * get readers return the value itself. Equality and the hash come from the map, and toString
 * encodes the entry through ConfigCodec.
 */
package configdata;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The stored settings of one site (a domain or page): only the values the user set for it, by
 * key; a key that is not set follows the global setting. Read-only view; RuleEntry edits.
 */
public class CacheEntry {
    public static final String ENABLED = "enabled";
    public static final String ACTIVE = "active";
    public static final String INCLUDED = "included";
    public static final String USER_AGENT_ID = "ua_id";
    public static final String USER_AGENT = "ua";
    public static final String PRIORITY = "priority";
    public static final String MODE = "mode";
    public static final String PROXY = "proxy";
    public static final String ALARM = "alarm";
    public static final String THERMOSTAT = "thermostat";
    public static final String LOCK = "lock";
    public static final String DETECTION = "detection";
    public static final String LIGHT = "light";
    public static final String MODE_OVERRIDE = "mode_override";
    public static final String SOUND_MODE = "sound_mode";
    public static final String CURTAIN_MODE = "curtain_mode";
    public static final String FAN_MODE = "fan_mode";
    public static final String WAKE_MODE = "wake_mode";
    public static final String CAMERA = "camera";
    public static final String MICROPHONE = "microphone";
    public static final String TEMPORARY = "temporary";
    public static final String LOCKED = "locked";
    public static final String DESKTOP = "desktop";
    public static final String JAVASCRIPT = "javascript";
    public static final String IMAGES = "images";

    /** The user agent id meaning "the global user agent". */
    public static final int DEFAULT_USER_AGENT = -1000;

    /**
     * An insertion-ordered map. A key counts as set for the site only while it is in here.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    public CacheEntry() {
    }

    public CacheEntry(CacheEntry other) {
        // A null source gives an empty entry. putAll copies the values one level deep, by
        // reference.
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public final boolean bool(String key, boolean def) {
        Object v = values.get(key);
        // A wrong type, or a key mapped to null, yields def. For example, {enabled="true"} stored
        // as a String reads as def.
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public final int integer(String key, int def) {
        Object v = values.get(key);
        // Any Number is accepted and truncated by intValue: a stored 2.7 reads as 2, and a Long 5
        // reads as 5.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public final String string(String key, String def) {
        Object v = values.get(key);
        return v instanceof String ? (String) v : def;
    }

    public final boolean has(String key) {
        // True even when the key maps to null, which the typed readers treat as unset.
        return values.containsKey(key);
    }

    /** Nothing set for the site (a lone list membership flag says nothing either). */
    public boolean isEmpty() {
        // {active=false} on its own counts as empty, but {active=false, lock=true} does not.
        return values.isEmpty() || values.size() == 1 && values.containsKey(ACTIVE);
    }

    /** Not worth keeping: empty, or only for this session. */
    public boolean isExpired() {
        // An entry holding {temporary=true} is expired whatever else it contains.
        return isEmpty() || isTemporary();
    }

    /** The site's settings are switched on. */
    public boolean isEnabled() {
        return bool(ENABLED, false);
    }

    /** The site's on/off value, or def when it has none. */
    public boolean getFlag(boolean def) {
        return bool(ENABLED, def);
    }

    /** The entry takes part in the rule lists (not switched off by its list). */
    public boolean isActive() {
        // Defaults to true, so an entry without ACTIVE takes part in the lists.
        return bool(ACTIVE, true);
    }

    public boolean isValid() {
        return isActive();
    }

    public boolean isIncluded(boolean def) {
        return bool(INCLUDED, def);
    }

    public int getUserAgentId() {
        // Without the key, DEFAULT_USER_AGENT is returned.
        return integer(USER_AGENT_ID, DEFAULT_USER_AGENT);
    }

    public String getUserAgent(String def) {
        return string(USER_AGENT, def);
    }

    /** The device (user agent) picked for the site, DEFAULT_USER_AGENT for the global one. */
    public int getSelectedId() {
        return getUserAgentId();
    }

    /** The custom user agent of the site. */
    public String getName(String def) {
        return getUserAgent(def);
    }

    public int getPriority() {
        return integer(PRIORITY, 0);
    }

    public int getMode() {
        return integer(MODE, 0);
    }

    public boolean hasProxy() {
        // Reports that an override exists, not its value: {proxy=false} gives hasProxy true and
        // getProxy(true) false.
        return has(PROXY);
    }

    public boolean getProxy(boolean def) {
        return bool(PROXY, def);
    }

    public boolean isAlarmEnabled() {
        // Like hasProxy, this is true whenever ALARM is stored, even as false, and resolveAlarm
        // gives the value. The thermostat, lock, detection and light pairs below follow the same
        // rule.
        return has(ALARM);
    }

    public boolean resolveAlarm(boolean def) {
        return bool(ALARM, def);
    }

    public boolean isThermostatEnabled() {
        return has(THERMOSTAT);
    }

    public boolean resolveThermostat(boolean def) {
        return bool(THERMOSTAT, def);
    }

    public boolean isLockEnabled() {
        return has(LOCK);
    }

    public boolean resolveLock(boolean def) {
        return bool(LOCK, def);
    }

    public boolean isDetectionEnabled() {
        return has(DETECTION);
    }

    public boolean resolveDetection(boolean def) {
        return bool(DETECTION, def);
    }

    public boolean isLightEnabled() {
        return has(LIGHT);
    }

    public boolean resolveLight(boolean def) {
        return bool(LIGHT, def);
    }

    public boolean hasModeOverride() {
        return has(MODE_OVERRIDE);
    }

    public boolean resolveModeOverride(boolean def) {
        return bool(MODE_OVERRIDE, def);
    }

    /** 0 follows the global setting, 1 on, 2 off, 3 the third option. */
    public int getSoundModeIndex() {
        // Without the key this returns 0, which follows the global setting. The curtain, fan and
        // wake indices default the same way.
        return integer(SOUND_MODE, 0);
    }

    public int getCurtainModeIndex() {
        return integer(CURTAIN_MODE, 0);
    }

    public int getFanModeIndex() {
        return integer(FAN_MODE, 0);
    }

    public int getWakeModeIndex() {
        return integer(WAKE_MODE, 0);
    }

    /** 0 asks the global setting, 1 allow, 2 deny. */
    public int getCameraPolicy() {
        return integer(CAMERA, 0);
    }

    public int getMicrophonePolicy() {
        return integer(MICROPHONE, 0);
    }

    public boolean isTemporary() {
        return bool(TEMPORARY, false);
    }

    public boolean isLocked() {
        return bool(LOCKED, false);
    }

    public boolean isDesktopMode(boolean def) {
        return bool(DESKTOP, def);
    }

    public boolean isJavaScriptEnabled(boolean def) {
        return bool(JAVASCRIPT, def);
    }

    public boolean isLoadImages(boolean def) {
        return bool(IMAGES, def);
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores insertion order, so entries holding the same pairs in another order
        // are equal, and hashCode agrees with that.
        return o instanceof CacheEntry && values.equals(((CacheEntry) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // The text form is whatever ConfigCodec.encode produces for the entry.
        return ConfigCodec.encode(this);
    }
}
