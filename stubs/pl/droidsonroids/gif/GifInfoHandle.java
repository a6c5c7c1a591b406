// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifInfoHandle (the AAR decodes GIFs with
// native code built for Android alone): the opened GIF data, read from a file descriptor or a content Uri
// (checked to start with a GIF header), or named by a file path to be read when needed.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

final class GifInfoHandle {

    final String path;
    final byte[] bytes;

    /**
     * Only stores the path and reads nothing; the library opens and parses the file in this
     * constructor and throws GifIOException if it cannot.
     */
    GifInfoHandle(String path) {
        this.path = path;
        this.bytes = null;
    }

    GifInfoHandle(AssetFileDescriptor descriptor) throws GifIOException {
        this.path = null;
        try (InputStream in = descriptor.createInputStream()) {
            this.bytes = checked(readAll(in));
        } catch (GifIOException e) {
            throw e;
        } catch (IOException e) {
            throw new GifIOException("Cannot read GIF from descriptor", e);
        }
    }

    private GifInfoHandle(byte[] bytes) {
        this.path = null;
        this.bytes = bytes;
    }

    static GifInfoHandle h(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null) {
                throw new GifIOException("No content for " + uri, null);
            }
            return new GifInfoHandle(checked(readAll(in)));
        }
    }

    /**
     * Checks just the length and the first four bytes, while the library decodes the whole GIF
     * natively and also rejects damaged data.
     */
    private static byte[] checked(byte[] data) throws GifIOException {
        if (data.length < 6 || !new String(data, 0, 4, StandardCharsets.US_ASCII).equals("GIF8")) {
            throw new GifIOException("Not a GIF", null);
        }
        return data;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
