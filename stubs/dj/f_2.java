// Stand-in for OkHttp's HttpMethod (okhttp3.internal.http.HttpMethod) under its short name: e() whether
// a method needs a request body, b() whether it may have one.
package dj;

import okhttp3.internal.http.HttpMethod;

public final class f_2 {

    private f_2() {
    }

    public static boolean e(String method) {
        return HttpMethod.requiresRequestBody(method);
    }

    public static boolean b(String method) {
        return HttpMethod.permitsRequestBody(method);
    }
}
