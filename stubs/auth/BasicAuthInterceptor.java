// Stand-in for okhttp-digest's basic authentication (com.burgstaller.okhttp.basic.BasicAuthenticator)
// as an OkHttp interceptor: every request carries "Authorization: Basic ..." built from the credentials.
package auth;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BasicAuthInterceptor implements Interceptor {
    private final Credentials credentials;

    public BasicAuthInterceptor(Credentials credentials) {
        this.credentials = credentials;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    /** The header value for these credentials. */
    public String authorization() {
        return okhttp3.Credentials.basic(nullToEmpty(credentials.getUserName()),
                nullToEmpty(credentials.getPassword()), StandardCharsets.UTF_8);
    }

    public Request authenticate(Request request) {
        if (request.header("Authorization") != null) return request;
        return request.newBuilder().header("Authorization", authorization()).build();
    }

    /**
     * Sends the header up front on every request, while the library's BasicAuthenticator adds it
     * only when answering a 401 response.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(authenticate(chain.request()));
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
