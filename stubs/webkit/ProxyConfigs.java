// Stand-in for androidx.webkit.ProxyConfig under the name webkit.ProxyConfigs: the proxy rules, the
// hosts that bypass them and whether the bypass list is reversed (only those hosts use the proxy).
package webkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProxyConfigs {

    /**
     * androidx's getProxyRules returns ProxyRule objects, each a URL with a scheme filter; here
     * the rules are plain strings.
     */
    public final List<String> proxyRules;
    public final List<String> bypassRules;
    public final boolean reverseBypass;

    public ProxyConfigs(List<String> proxyRules, List<String> bypassRules, boolean reverseBypass) {
        this.proxyRules = Collections.unmodifiableList(new ArrayList<>(proxyRules));
        this.bypassRules = Collections.unmodifiableList(new ArrayList<>(bypassRules));
        this.reverseBypass = reverseBypass;
    }

    public List<String> getProxyRules() {
        return proxyRules;
    }

    public List<String> getBypassRules() {
        return bypassRules;
    }

    public boolean isReverseBypassEnabled() {
        return reverseBypass;
    }

    /** Collects the rules; getProxyConfig gives the config made of them. */
    public static final class Builder {

        /** The bypass rule for host names without a dot (the platform's "<local>"). */
        public static final String BYPASS_SIMPLE_HOSTNAMES = "<local>";

        public final List<String> proxyRules = new ArrayList<>();
        public final List<String> bypassRules = new ArrayList<>();
        public boolean reverseBypass;

        /** All traffic through the proxy at url. */
        public Builder withUrl(String url) {
            proxyRules.add(url);
            return this;
        }

        /** Local host names without a dot go direct. */
        public Builder withDefaults() {
            if (!bypassRules.contains(BYPASS_SIMPLE_HOSTNAMES)) {
                bypassRules.add(BYPASS_SIMPLE_HOSTNAMES);
            }
            return this;
        }

        /**
         * androidx's build returns the finished ProxyConfig; this one returns the builder, and
         * getProxyConfig makes the config.
         */
        public Builder build() {
            return this;
        }

        public Builder setReverseBypass(boolean reverse) {
            this.reverseBypass = reverse;
            return this;
        }

        public Builder addBypass(String rule) {
            bypassRules.add(rule);
            return this;
        }

        public ProxyConfigs getProxyConfig() {
            return new ProxyConfigs(proxyRules, bypassRules, reverseBypass);
        }
    }
}
