/*
 * A single yes-or-no query through which the light-sensor setting is read.
 */
package settings;

/**
 * Whether the light-sensor watch is on.
 */
public interface SensorSettings {
    boolean isEnabled();
}
