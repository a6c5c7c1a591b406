// Stand-in for OkHttp's Dns (okhttp3.Dns) under its short name: a() looks up a host's addresses; b is
// the system resolver. An unknown host throws java.net.UnknownHostException, as with OkHttp.
package xi;

import java.net.InetAddress;
import java.util.List;

import okhttp3.Dns;

public interface q_2 {

    q_2 b = hostname -> {
        try {
            return Dns.SYSTEM.lookup(hostname);
        } catch (java.net.UnknownHostException e) {
            throw q_2.<RuntimeException>rethrow(e);
        }
    };

    List<InetAddress> a(String hostname);

    /** Throws the checked exception unchanged, as the Kotlin-built original does. */
    @SuppressWarnings("unchecked")
    static <E extends Throwable> E rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
