/*
 * Sends WebView requests through httpClient, whose DNS lookups go through DnsCache, so overridden
 * hostnames reach the configured addresses. shouldInterceptRequest builds a request from the
 * intercepted data, passes it to httpClient and converts the result into a WebResourceResponse. A
 * null return means no response was produced: when the request is skipped, when the response
 * cannot be used, or when anything throws.
 */
package app.translate;

import android.annotation.TargetApi;
import android.webkit.WebResourceResponse;

import dj.f_2;

import app.inspector.InterceptedRequest;
import app.log.Log2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import xi.a0_2;
import xi.b0_2;
import xi.c0_2;
import xi.w_2;
import xi.x_2;
import xi.z_2;

public class RequestInterceptor {
    public final DnsCache dnsCache;
    public final x_2 httpClient;

    public RequestInterceptor() {
        dnsCache = DnsCache.getInstance();
        httpClient = new x_2.a_2()
                .d(dnsCache)
                .b();
    }

    /**
     * Returns null for a missing response or body, a status outside 100–599, or any 3xx status.
     * For example, 302 is rejected while 404 is passed through. This matches the status range the
     * WebResourceResponse constructor accepts.
     */
    public final WebResourceResponse buildResponse(b0_2 response) {
        if (response == null || response.c() == null) {
            return null;
        }
        final int statusCode = response.F();
        Log2.logTrace("response: %d", statusCode);
        c0_2 body = response.c();
        if (statusCode < 100 || statusCode > 599 || 299 < statusCode & statusCode < 400) {
            return null;
        }
        final Map<String, String> headers = new HashMap<>();
        // Header names are lower-cased, so the content-type lookup below matches whatever case the
        // server used.
        for (String name : response.W().i()) {
            headers.put(name.toLowerCase(Locale.ROOT), response.K(name));
        }
        final String encoding;
        final String contentType;
        String contentHeader = headers.get("content-type");
        if (contentHeader == null) {
            contentHeader = "text/plain";
        } else {
            contentHeader = contentHeader.toLowerCase(Locale.ROOT);
        }
        // Worked example: "text/html; charset=ISO-8859-1" yields contentType "text/html" and
        // encoding "iso-8859-1", since the header was lower-cased. With no ";", the whole header
        // is the type; with no charset parameter, the encoding is UTF-8.
        int sep = contentHeader.indexOf(';');
        if (sep > 0) {
            // extract charset
            int i = contentHeader.indexOf("charset=", sep);
            if (i > 0) {
                int n = contentHeader.indexOf(';', i);
                if (n < 0) n = contentHeader.length();
                encoding = contentHeader.substring(i + "charset=".length(), n).trim();
            } else {
                encoding = "UTF-8";
            }
            // extract content type
            contentType = contentHeader.substring(0, sep).trim();
        } else {
            encoding = "UTF-8";
            contentType = contentHeader;
        }
        final String statusMessage = response.d0();
        if (statusMessage != null) {
            statusMessage.trim().isEmpty();
        }
        InputStream inputStream = body.c();
        // The reason phrase is fixed as "OK" for every status passed on.
        return new WebResourceResponse(contentType, encoding, statusCode, "OK", headers, inputStream);
    }

    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(InterceptedRequest interceptedRequest) {
        try {
            final z_2 request = buildRequest(interceptedRequest);
            if (request == null) {
                return null;
            }
            Log2.logTrace("request url: %s", interceptedRequest.getUrl());
            return buildResponse(httpClient.a(request).o());
        } catch (Exception e) {
            Log2.logError(e);
            return null;
        }
    }

    /**
     * Returns null when f_2.e(method) holds and the body is null or empty. A body is attached only
     * when f_2.b(method) holds and the body is non-empty, typed from the content-type header or
     * text/plain. Every original header is copied onto the request.
     */
    public final z_2 buildRequest(InterceptedRequest interceptedRequest) {
        final z_2.a_2 builder = new z_2.a_2()
                .j(interceptedRequest.getUrl());
        Map<String, String> headers = interceptedRequest.getHeaders();
        final String method = interceptedRequest.getMethod().toUpperCase(Locale.ROOT);
        boolean bodyless = f_2.e(method);
        boolean emptyBody = interceptedRequest.getBody() == null || interceptedRequest.getBody().isEmpty();
        if (bodyless && emptyBody) {
            return null;
        }
        if (f_2.b(method) && !emptyBody) {
            String contentType = headers.get("content-type");
            final w_2 type = w_2.f(contentType == null ? "text/plain" : contentType);
            builder.g(method, a0_2.d(type, interceptedRequest.getBody()));
        } else {
            builder.g(method, null);
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.a(entry.getKey(), entry.getValue());
        }
        return builder.b();
    }

    /**
     * True only when DnsCache holds an override for the host extracted from the argument.
     */
    public boolean isTranslateHost(String hostname) {
        return dnsCache.containsHost(hostname);
    }
}
