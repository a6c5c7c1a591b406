// Stand-in for OkHttp's Response (okhttp3.Response) under its short name: F() the status code, d0() the
// status message, c() the body, W() the headers, K() one header.
package xi;

import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;

/**
 * Unlike okhttp3.Response, which is Closeable, this wrapper has no close method.
 */
public final class b0_2 {

    private final Response response;

    b0_2(Response response) {
        this.response = response;
    }

    public int F() {
        return response.code();
    }

    public String d0() {
        return response.message();
    }

    /** The body, or null if the response has none. */
    public c0_2 c() {
        return response.body() == null ? null : new c0_2(response.body());
    }

    public HeaderList W() {
        return new HeaderList(response.headers());
    }

    /** The last value of the header, or null. */
    public String K(String name) {
        return response.header(name);
    }

    /** Stand-in for okhttp3.Headers: i() the header names. */
    public static final class HeaderList {
        private final Headers headers;

        HeaderList(Headers headers) {
            this.headers = headers;
        }

        public Set<String> i() {
            return headers.names();
        }
    }
}
