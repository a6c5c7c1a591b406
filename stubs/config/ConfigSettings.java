// Stand-in for the settings of Firebase Remote Config
// (com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings), under the package and name the
// code uses. Remote Config is not rebuilt here; the settings are kept as given.
package config;

public class ConfigSettings {

    public final long minimumFetchIntervalInSeconds;
    public final long fetchTimeoutInSeconds;

    ConfigSettings(Builder builder) {
        this.minimumFetchIntervalInSeconds = builder.minimumFetchInterval;
        this.fetchTimeoutInSeconds = builder.fetchTimeout;
    }

    public static class Builder {
        private long minimumFetchInterval = 12 * 60 * 60;
        private long fetchTimeout = 60;

        public Builder setMinimumFetchInterval(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Minimum interval between fetches must be >= 0: " + seconds);
            }
            this.minimumFetchInterval = seconds;
            return this;
        }

        public Builder setFetchTimeout(long seconds) {
            if (seconds < 0) {
                throw new IllegalArgumentException("Fetch timeout must be >= 0: " + seconds);
            }
            this.fetchTimeout = seconds;
            return this;
        }

        public ConfigSettings build() {
            return new ConfigSettings(this);
        }
    }
}
