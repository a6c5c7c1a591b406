// Stand-in for OkHttp's Request (okhttp3.Request) under its short name; its builder a_2 takes j() the
// URL, g() the method and body, a() a header, and b() builds.
package xi;

import okhttp3.Request;

public final class z_2 {

    final Request request;

    z_2(Request request) {
        this.request = request;
    }

    @Override
    public String toString() {
        return request.toString();
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        public a_2 j(String url) {
            builder.url(url);
            return this;
        }

        public a_2 g(String method, a0_2 body) {
            builder.method(method, body == null ? null : body.body);
            return this;
        }

        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public z_2 b() {
            return new z_2(builder.build());
        }
    }
}
