/*
 * Keeps one shared configuration that gives this install a bucket number and uses it to pick a
 * default search engine, one pid value per engine, and three host whitelists. setTag stores the
 * bucket and reloads, and load re-reads the values from a SettingsProvider in a fixed order: pids,
 * flag, whitelists, then DNS hosts. Pids come from two levels of RangeTable. A top table splits
 * 0..10000 among engine names by weight, and each engine's own table splits that engine's slice
 * among its pid names. The is*White checks reduce a URL to its host and match it against one list
 * on whole labels.
 */
package app.cloudconfig;

import android.util.Base64;

import app.script.AppConstants;
import app.translate.DnsCache;
import settings.DefaultSettingsProvider;
import settings.SettingsProvider;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CloudConfig {
    public String[] abpWhiteList = null;
    public String baiduPid = null;
    public String defaultSearchEngine = null;
    /**
     * Starts at 2, and loadFlag uses the current value as the fallback, so it stays 2 until "up"
     * is stored.
     */
    public int flag = 2;
    /**
     * Kept in 0..9999 by setTag; it is the position looked up in every range table built by
     * loadPids and buildPid.
     */
    public int tag;
    public String toutiaoPid = null;
    public String[] scriptWhiteList = null;
    public String shenmaPid = null;
    public String[] snifferWhiteList = null;
    public String sougouPid = null;

    /**
     * volatile is needed so the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    public static volatile CloudConfig instance;

    // Splits on the separator into a set of trimmed, lower-cased entries.
    public final String[] split(String value, char separator) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        Set<String> set = new HashSet<>();
        int length = value.length();
        for (int index = 0; index < length; ) {
            int end = value.indexOf(separator, index);
            if (end < 0) {
                end = length;
            }
            set.add(value.substring(index, end).trim().toLowerCase(Locale.ROOT));
            index = end + 1;
        }
        return set.toArray(new String[0]);
    }

    public static CloudConfig getInstance() {
        if (instance == null) {
            synchronized (CloudConfig.class) {
                if (instance == null) {
                    instance = new CloudConfig();
                }
            }
        }
        return instance;
    }

    public void setTag(int value) {
        // Folds any input into 0..9999, e.g. -123456 gives 123456 % 10000 = 3456, then recomputes
        // every derived value through reload.
        this.tag = Math.abs(value) % 10000;
        reload();
    }

    /**
     * Each list is the custom setting ("wlb", "wlr" or "wls") followed by a comma and a built-in
     * Base64-encoded list. Custom entries therefore add to the defaults rather than replace them.
     */
    public final void loadWhiteLists(SettingsProvider provider) {
        String custom = provider.getString("wlb", "");
        StringBuilder sb = new StringBuilder();
        if (custom != null && !custom.isEmpty()) {
            sb.append(custom);
            sb.append(",");
        }
        sb.append(new String(Base64.decode("di5xcS5jb20seW91a3UuY29tLGlxaXlpLmNvbSxtZ3R2LmNvbQ==".getBytes(AppConstants.UTF8_CHARSET), 0)));
        this.abpWhiteList = split(sb.toString(), ',');
        custom = provider.getString("wlr", "");
        StringBuilder sb2 = new StringBuilder();
        if (custom != null && !custom.isEmpty()) {
            sb2.append(custom);
            sb2.append(",");
        }
        sb2.append(new String(Base64.decode("di5xcS5jb20seW91a3UuY29tLGlxaXlpLmNvbSxtZ3R2LmNvbSxiaWxpYmlsaS5jb20=".getBytes(AppConstants.UTF8_CHARSET), 0)));
        this.snifferWhiteList = split(sb2.toString(), ',');
        custom = provider.getString("wls", "");
        StringBuilder sb3 = new StringBuilder();
        if (custom != null && !custom.isEmpty()) {
            sb3.append(custom);
            sb3.append(",");
        }
        sb3.append(new String(Base64.decode("di5xcS5jb20=".getBytes(AppConstants.UTF8_CHARSET), 0)));
        this.scriptWhiteList = split(sb3.toString(), ',');
    }

    public final void loadPids(SettingsProvider provider) {
        // Only bd, sg, sm and tt may take a share; other names get weight 0. With the defaults
        // "sg:bd" and "3:2" the total is 5 and the step is 2000, so sg owns (0,6000] and bd owns
        // (6000,10000]. A tag of 0 matches no slice and falls back to sg, the first name.
        RangeTable rangeTable = new RangeTable(provider.getString("scek_cn", "sg:bd"), "bd:sg:sm:tt", provider.getString("scer_cn", "3:2"), 0, 10000);
        this.defaultSearchEngine = rangeTable.nameAt(this.tag);
        // Each engine's pid table spans that engine's slice. rangeOf gives {0,0} for an engine
        // absent from the top table; buildPid then still returns the first pid of the list,
        // because no value fits (0,0] and nameAt falls back to its first unit.
        this.baiduPid = buildPid(provider, "bdk", "bdr", "BAIDU_PID_1:BAIDU_PID_2", "2:3", rangeTable.rangeOf("bd"));
        this.sougouPid = buildPid(provider, "sgk", "sgr", "SOGOU_PID_1:SOGOU_PID_2:SOGOU_PID_3:SOGOU_PID_1", "2:2:3:2", rangeTable.rangeOf("sg"));
        // These two have no default key list. When getString returns the null default,
        // ConfigParser.split yields no names, the table stays empty and the pid is null.
        this.shenmaPid = buildPid(provider, "smk", "smr", null, null, rangeTable.rangeOf("sm"));
        this.toutiaoPid = buildPid(provider, "ttk", "ttr", null, null, rangeTable.rangeOf("tt"));
        if (this.toutiaoPid != null) {
            StringBuilder sb;
            // The stored value is split at its first '&' into traffic_source and original_source,
            // e.g. "abc&12" gives
            // "&pd=synthesis&traffic_source=abc&original_source=12&source=client". With no '&', or
            // one at position 0, the whole value becomes traffic_source and original_source is 6.
            int indexOf = this.toutiaoPid.indexOf('&');
            if (indexOf > 0) {
                sb = new StringBuilder();
                sb.append("&pd=synthesis&traffic_source=");
                sb.append(this.toutiaoPid.substring(0, indexOf));
                sb.append("&original_source=");
                sb.append(this.toutiaoPid.substring(indexOf + 1));
                sb.append("&source=client");
            } else {
                sb = new StringBuilder();
                sb.append("&pd=synthesis&traffic_source=");
                sb.append(this.toutiaoPid);
                sb.append("&original_source=6&source=client");
            }
            this.toutiaoPid = sb.toString();
        }
    }

    /**
     * loadPids reads the current tag, so setTag must run before load for the pids to follow the
     * new bucket.
     */
    public void load(SettingsProvider provider) {
        if (provider == null) {
            provider = new DefaultSettingsProvider();
        }
        loadPids(provider);
        loadFlag(provider);
        loadWhiteLists(provider);
        loadDns(provider);
    }

    // An entry matches only on whole domain labels of the host.
    public final boolean matchesHost(String[] hosts, String host) {
        if (hosts != null) {
            if (hosts.length != 0 && host != null) {
                if (host.isEmpty()) {
                    return false;
                }
                for (String entry : hosts) {
                    int indexOf = host.indexOf(entry);
                    if (indexOf >= 0 && (indexOf <= 0 || host.charAt(indexOf - 1) == '.')
                            && (indexOf + entry.length() >= host.length() || host.charAt(indexOf + entry.length()) == '.')) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    public final String extractHost(String url) {
        String host = null;
        if (url != null) {
            if (!url.isEmpty()) {
                if (url.indexOf('/') < 0) {
                    return url;
                }
                int indexOf = url.indexOf("://");
                if (indexOf < 0) {
                    return null;
                }
                String rest = url.substring(indexOf + 3);
                indexOf = rest.indexOf('/');
                if (indexOf >= 0) {
                    rest = rest.substring(0, indexOf);
                }
                host = rest.toLowerCase(Locale.ROOT);
                return host.isEmpty() ? null : host;
            }
        }
        return null;
    }

    /**
     * A tag outside the engine's (start,end] slice is scaled into it, so every tag lands on some
     * pid. For slice (6000,10000] and tag 3000: 3000 * (4000/6000) = 2000, plus 6000 gives 8000.
     * When the slice is {0,0}, scale returns the tag unchanged.
     */
    public final String buildPid(SettingsProvider provider, String keyName, String weightKey, String defaultKey, String defaultWeights, int[] rangeValues) {
        RangeTable rangeTable = new RangeTable(provider.getString(keyName, defaultKey), null, provider.getString(weightKey, defaultWeights), rangeValues[0], rangeValues[1]);
        int value = this.tag;
        if (value <= rangeValues[0] || value > rangeValues[1]) {
            value = ConfigParser.scale(this.tag, new int[]{0, 10000}, rangeValues);
        }
        return rangeTable.nameAt(value);
    }

    public final void loadFlag(SettingsProvider settingsProvider) {
        this.flag = settingsProvider.getInt("up", this.flag);
    }

    public final void loadDns(SettingsProvider settingsProvider) {
        // Passes the "dr_g" setting, or the built-in IP literal when it is unset, to the shared
        // DnsCache.
        DnsCache.getInstance().loadTranslateHosts(settingsProvider.getString("dr_g", "108.177.97.100"));
    }

    /**
     * Passes null, so a reload always reads through a new DefaultSettingsProvider.
     */
    public void reload() {
        load(null);
    }

    /**
     * A URL that yields no host gives false. The same holds for the two checks below, each of
     * which reads its own list.
     */
    public boolean isSnifferWhite(String url) {
        return matchesHost(this.snifferWhiteList, extractHost(url));
    }

    public boolean isScriptWhite(String url) {
        return matchesHost(this.scriptWhiteList, extractHost(url));
    }

    public boolean isAbpWhite(String url) {
        return matchesHost(this.abpWhiteList, extractHost(url));
    }

    public String getToutiaoPid() {
        return toutiaoPid;
    }

    public String getSougouPid() {
        return sougouPid;
    }

    public String getShenmaPid() {
        return shenmaPid;
    }

    public String getDefaultSearchEngine() {
        return defaultSearchEngine;
    }

    public String getBaiduPid() {
        return baiduPid;
    }

    @Override
    public String toString() {
        return "CloudConfig{tag=" + this.tag + ", defaultSearchEngine='" + this.defaultSearchEngine + '\'' + ", baiduPid='" + this.baiduPid + '\'' + ", sougouPid='" + this.sougouPid + '\'' + ", shenmaPid='" + this.shenmaPid + '\'' + ", toutiaoPid='" + this.toutiaoPid + '\'' + ", flag=" + this.flag + ", abpWhiteList=" + Arrays.toString(this.abpWhiteList) + ", snifferWhiteList=" + Arrays.toString(this.snifferWhiteList) + ", scriptWhiteList=" + Arrays.toString(this.scriptWhiteList) + '}';
    }
}
