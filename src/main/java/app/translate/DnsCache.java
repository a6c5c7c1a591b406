/*
 * Singleton resolver passed to the HTTP client. Hostnames in hostAddresses resolve to fixed
 * addresses, and all others are delegated to q_2.b.a. loadTranslateHosts points two translate
 * hostnames at the addresses of a chosen host, or clears all overrides when given null or an empty
 * string.
 */
package app.translate;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.Log2;
import app.util2.UrlUtils;

import xi.q_2;

public class DnsCache implements q_2 {
    public final Map<String, List<InetAddress>> hostAddresses;
    public static volatile DnsCache instance;

    public DnsCache() {
        hostAddresses = new HashMap<>();
    }

    public static DnsCache getInstance() {
        if (instance == null) {
            synchronized (DnsCache.class) {
                if (instance == null) {
                    instance = new DnsCache();
                }
            }
        }
        return instance;
    }

    @Override
    public List<InetAddress> a(String hostname) {
        List<InetAddress> addresses = hostAddresses.get(hostname);
        if (addresses == null) {
            addresses = q_2.b.a(hostname);
        }
        return addresses;
    }

    /**
     * Both hostnames get the addresses of the same host, resolved once per entry. If a lookup
     * throws, the error is logged and the map keeps what was already there, which may mean only
     * the first entry was updated.
     */
    public void loadTranslateHosts(String host) {
        if (host == null || host.isEmpty()) {
            hostAddresses.clear();
        } else {
            try {
                hostAddresses.put("translate.google.com", Arrays.asList(InetAddress.getAllByName(host)));
                hostAddresses.put("translate.googleapis.com", Arrays.asList(InetAddress.getAllByName(host)));
            } catch (Exception e) {
                Log2.logError(e);
            }
        }
    }

    /**
     * The host is extracted from the given string with UrlUtils.getHostName before looking it up
     * in the override map.
     */
    public boolean containsHost(String url) {
        return hostAddresses.containsKey(UrlUtils.getHostName(url));
    }
}
