// Stand-in for OkHttp's ResponseBody (okhttp3.ResponseBody) under its short name: c() the body as a
// stream.
package xi;

import java.io.InputStream;

import okhttp3.ResponseBody;

public final class c0_2 {

    private final ResponseBody body;

    c0_2(ResponseBody body) {
        this.body = body;
    }

    public InputStream c() {
        return body.byteStream();
    }
}
