// Stand-in for OkHttp's OkHttpClient (okhttp3.OkHttpClient) under its short name: a() makes a call of a
// request, whose o() executes it; the builder a_2 takes d() a resolver and b() builds.
package xi;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public final class x_2 {

    private final OkHttpClient client;

    /**
     * Package-private here, unlike OkHttp's OkHttpClient, which has a public no-argument
     * constructor; outside xi a client comes only from the builder's b().
     */
    x_2(OkHttpClient client) {
        this.client = client;
    }

    public Exchange a(z_2 request) {
        return new Exchange(client.newCall(request.request));
    }

    /** Stand-in for okhttp3.Call: o() executes the request and waits for the response. */
    public static final class Exchange {
        private final Call call;

        Exchange(Call call) {
            this.call = call;
        }

        public b0_2 o() throws IOException {
            return new b0_2(call.execute());
        }
    }

    public static final class a_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public a_2 d(final q_2 dns) {
            builder.dns(hostname -> {
                List<InetAddress> addresses = dns.a(hostname);
                return addresses;
            });
            return this;
        }

        public x_2 b() {
            return new x_2(builder.build());
        }
    }
}
