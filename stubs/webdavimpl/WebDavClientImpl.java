// Stand-in for Sardine's OkHttp client (com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine): WebDAV
// over an OkHttpClient (PROPFIND listings parsed from the multistatus XML, GET, PUT, MKCOL).
package webdavimpl;

import android.net.Uri;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import webdav.DavResource;
import webdav.WebDavClient;

public class WebDavClientImpl implements WebDavClient {
    private static final String DAV = "DAV:";
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:propfind xmlns:d=\"DAV:\"><d:prop><d:creationdate/><d:getlastmodified/>"
            + "<d:getcontentlength/><d:resourcetype/></d:prop></d:propfind>";

    private final OkHttpClient client;

    public WebDavClientImpl(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public List<DavResource> list(String url) throws IOException {
        try (Response response = client.newCall(propfind(url, "1")).execute()) {
            // OkHttpSardine accepts any 2xx status before parsing the multistatus body; this stub
            // rejects all but 207.
            if (response.code() != 207) {
                // Sardine reports failed requests as SardineException, an IOException that also
                // carries the status code; this stub throws plain IOException here and in the
                // other requests.
                throw new IOException("PROPFIND " + url + " failed: " + response.code() + " " + response.message());
            }
            ResponseBody body = response.body();
            return parse(body == null ? "" : body.string());
        }
    }

    @Override
    public boolean exists(String url) throws IOException {
        try (Response response = client.newCall(propfind(url, "0")).execute()) {
            if (response.code() == 404) return false;
            if (response.isSuccessful()) return true;
            throw new IOException("PROPFIND " + url + " failed: " + response.code() + " " + response.message());
        }
    }

    @Override
    public InputStream get(String url) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("GET " + url + " failed: " + response.code() + " " + response.message());
        }
        return response.body().byteStream();
    }

    @Override
    public void upload(String url, File file, String contentType) throws IOException {
        RequestBody body = RequestBody.create(file, MediaType.parse(contentType));
        try (Response response = client.newCall(new Request.Builder().url(url).put(body).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("PUT " + url + " failed: " + response.code() + " " + response.message());
            }
        }
    }

    @Override
    public void createDirectory(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).method("MKCOL", null).build()).execute()) {
            // 405: the collection is there already.
            if (!response.isSuccessful() && response.code() != 405) {
                throw new IOException("MKCOL " + url + " failed: " + response.code() + " " + response.message());
            }
        }
    }

    private static Request propfind(String url, String depth) {
        RequestBody body = RequestBody.create(PROPFIND_BODY, MediaType.parse("application/xml; charset=utf-8"));
        return new Request.Builder().url(url).header("Depth", depth).method("PROPFIND", body).build();
    }

    static List<DavResource> parse(String xml) throws IOException {
        List<DavResource> result = new ArrayList<>();
        if (xml == null || xml.trim().isEmpty()) return result;
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(new java.io.ByteArrayInputStream(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException("Bad PROPFIND response", e);
        }
        NodeList responses = document.getElementsByTagNameNS(DAV, "response");
        for (int i = 0; i < responses.getLength(); i++) {
            Element response = (Element) responses.item(i);
            String href = text(response, "href");
            if (href == null) continue;
            String path = href;
            if (path.contains("://")) {
                path = Uri.parse(path).getEncodedPath();
            }
            path = Uri.decode(path);
            Date created = parseIso(text(response, "creationdate"));
            Date modified = parseHttpDate(text(response, "getlastmodified"));
            long length = -1;
            String lengthText = text(response, "getcontentlength");
            if (lengthText != null) {
                try {
                    length = Long.parseLong(lengthText.trim());
                } catch (NumberFormatException ignored) {
                }
            }
            boolean directory = response.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
            result.add(new DavResource(path, created, modified, length, directory));
        }
        return result;
    }

    private static String text(Element parent, String name) {
        NodeList nodes = parent.getElementsByTagNameNS(DAV, name);
        if (nodes.getLength() == 0) return null;
        Node node = nodes.item(0);
        String value = node.getTextContent();
        return value == null ? null : value.trim();
    }

    private static Date parseHttpDate(String text) {
        if (text == null || text.isEmpty()) return null;
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date parseIso(String text) {
        if (text == null || text.isEmpty()) return null;
        String[] patterns = {"yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(text);
            } catch (ParseException ignored) {
            }
        }
        return parseHttpDate(text);
    }
}
