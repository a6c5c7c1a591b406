// Stand-in for okhttp-digest's digest authentication (com.burgstaller.okhttp.digest.DigestAuthenticator
// with its caching decorator) as an OkHttp interceptor: a request answered 401 with a Digest challenge
// is sent again with the RFC 2617 response (MD5, qop "auth"); a Basic challenge is answered through
// the basic interceptor. The last challenge of each host is kept in the cache, so later requests to
// that host are authenticated at once.
package digest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import auth.BasicAuthInterceptor;
import auth.Credentials;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DigestAuthInterceptor implements Interceptor {
    private static final Pattern PARAM = Pattern.compile("(\\w+)\\s*=\\s*(\"([^\"]*)\"|([^,\\s]*))");

    private final BasicAuthInterceptor basic;
    private final Map<String, Map<String, String>> challenges;
    private final AtomicInteger nonceCount = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    public DigestAuthInterceptor(BasicAuthInterceptor basic, Map<String, Map<String, String>> challenges) {
        this.basic = basic;
        this.challenges = challenges;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host() + ":" + request.url().port();
        Map<String, String> known = challenges.get(host);
        Request first = known != null ? authorize(request, known) : request;
        Response response = chain.proceed(first);
        // Only a 401 reply is answered here, so a 407 proxy challenge comes back unanswered,
        // whereas okhttp-digest's DigestAuthenticator also answers a Proxy-Authenticate challenge
        // with a Proxy-Authorization header.
        if (response.code() != 401) return response;

        for (String header : response.headers("WWW-Authenticate")) {
            String lower = header.trim().toLowerCase(Locale.ROOT);
            if (lower.startsWith("digest")) {
                Map<String, String> params = parse(header.trim().substring(6));
                boolean stale = "true".equalsIgnoreCase(params.get("stale"));
                if (known != null && !stale && params.get("nonce") != null
                        && params.get("nonce").equals(known.get("nonce"))) {
                    // The same challenge again: the credentials are wrong.
                    return response;
                }
                challenges.put(host, params);
                nonceCount.set(0);
                response.close();
                return chain.proceed(authorize(request, params));
            } else if (lower.startsWith("basic") && request.header("Authorization") == null) {
                response.close();
                return chain.proceed(basic.authenticate(request));
            }
        }
        return response;
    }

    private Request authorize(Request request, Map<String, String> params) {
        Credentials credentials = basic.getCredentials();
        String user = credentials.getUserName() == null ? "" : credentials.getUserName();
        String password = credentials.getPassword() == null ? "" : credentials.getPassword();
        String realm = valueOf(params, "realm");
        String nonce = valueOf(params, "nonce");
        String opaque = params.get("opaque");
        String algorithm = params.get("algorithm");
        String qop = params.get("qop");
        String uri = request.url().encodedPath() + (request.url().encodedQuery() != null ? "?" + request.url().encodedQuery() : "");

        String ha1 = md5(user + ":" + realm + ":" + password);
        String cnonce = Long.toHexString(random.nextLong());
        if (algorithm != null && algorithm.equalsIgnoreCase("MD5-sess")) {
            ha1 = md5(ha1 + ":" + nonce + ":" + cnonce);
        }
        String ha2 = md5(request.method() + ":" + uri);
        StringBuilder header = new StringBuilder("Digest ");
        header.append("username=\"").append(user).append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce).append("\", uri=\"").append(uri).append('"');
        String response;
        if (qop != null && qop.contains("auth")) {
            String nc = String.format(Locale.ROOT, "%08x", nonceCount.incrementAndGet());
            response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
            header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        } else {
            response = md5(ha1 + ":" + nonce + ":" + ha2);
        }
        header.append(", response=\"").append(response).append('"');
        if (algorithm != null) header.append(", algorithm=").append(algorithm);
        if (opaque != null) header.append(", opaque=\"").append(opaque).append('"');
        return request.newBuilder().header("Authorization", header.toString()).build();
    }

    private static String valueOf(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    static Map<String, String> parse(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        Matcher matcher = PARAM.matcher(text);
        while (matcher.find()) {
            String value = matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
            params.put(matcher.group(1).toLowerCase(Locale.ROOT), value);
        }
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format(Locale.ROOT, "%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
