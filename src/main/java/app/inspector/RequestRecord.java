/*
 * Mutable holder for one request description: a type code, URL, method, body, headers, content
 * type or form encoding, and a script stack trace. The headers map is stored as given, so changes
 * made through getHeaders affect the record.
 */
package app.inspector;

import java.util.Map;

public class RequestRecord {

    public String url;
    public int type;
    /**
     * A JavaScript Error().stack taken where the request started; it is empty or null when the
     * page sent none.
     */
    public String trace;
    public String method;
    public Map<String, String> headers;
    public String contentType;
    public String body;

    public RequestRecord(int type, String url, String method, String body,
                         Map<String, String> headers, String contentType, String trace) {
        this.type = type;
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.contentType = contentType;
        this.trace = trace;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public String getTrace() {
        return trace;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getContentType() {
        return contentType;
    }

    public String getBody() {
        return body;
    }
}
