/*
 * Reads an asset fully into memory in 4 KB chunks and decodes it as UTF-8, and tidies a server
 * text body for config parsing by dropping a leading byte-order mark and the outer whitespace.
 */
package assets;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Reads text files packed in the app's assets. */
public final class AssetUtils {

    private AssetUtils() {
    }

    /** The whole asset as UTF-8 text. Throws when the asset is missing. */
    public static String readAsset(AssetManager assets, String name) throws IOException {
        // try-with-resources closes the asset stream even when reading throws.
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Trimming drops outer whitespace, so a trailing newline in the asset never reaches
            // callers.
            return out.toString(StandardCharsets.UTF_8.name()).trim();
        }
    }

    /**
     * The body of the permission server's answer, ready for the config parser: the server sends
     * its JSON as plain text, so only a byte-order mark and surrounding blanks are removed. Null
     * gives "".
     */
    public static String decodeResponse(String body) {
        if (body == null) {
            return "";
        }
        String text = body.startsWith("\uFEFF") ? body.substring(1) : body;
        return text.trim();
    }
}
