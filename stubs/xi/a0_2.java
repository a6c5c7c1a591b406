// Stand-in for OkHttp's RequestBody (okhttp3.RequestBody) under its short name: d() makes a body of the
// given text in the given type.
package xi;

import okhttp3.RequestBody;

public final class a0_2 {

    final RequestBody body;

    private a0_2(RequestBody body) {
        this.body = body;
    }

    public static a0_2 d(w_2 type, String content) {
        return new a0_2(RequestBody.create(content, type == null ? null : type.mediaType));
    }
}
