/*
 * Keeps no state: the constructor takes a radius in pixels and stores nothing.
 */
package config;

public class RoundedConfig {
    public RoundedConfig(float roundedRadiusInPixels) {
    }
}
