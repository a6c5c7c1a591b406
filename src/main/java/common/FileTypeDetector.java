/*
 * A stateless signature matcher, used through the shared detector instance. detectType reads up to
 * 16 bytes from the stream, compares them with fixed signatures and returns an index into
 * extensions. The stream is left advanced by the bytes read, so a caller that needs the data must
 * reopen or reset it.
 */
package common;

import java.io.IOException;
import java.io.InputStream;

/**
 * Tells a media file's kind from its first bytes (files hidden in the vault have no extension):
 * detectType gives the index of its extension in extensions, or -1 when the signature is unknown.
 */
public final class FileTypeDetector {
    public static final FileTypeDetector detector = new FileTypeDetector();

    public static final String[] extensions = {".jpg", ".png", ".gif", ".webp", ".bmp", ".mp4", ".3gp", ".mov", ".mkv", ".avi", ".heic"};

    private FileTypeDetector() {
    }

    public int detectType(InputStream in) throws IOException {
        byte[] head = new byte[16];
        int read = 0;
        // A single read may return fewer bytes than asked for, so the loop runs until 16 bytes are
        // read or the stream ends.
        while (read < head.length) {
            int n = in.read(head, read, head.length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        // Fewer than 4 bytes cannot hold any of the signatures checked below.
        if (read < 4) {
            return -1;
        }
        if (u(head[0]) == 0xFF && u(head[1]) == 0xD8 && u(head[2]) == 0xFF) {
            return 0;
        }
        if (u(head[0]) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return 1;
        }
        if (head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return 2;
        }
        // The RIFF checks need 12 bytes. A RIFF file that is neither WEBP nor AVI falls through to
        // the later checks.
        if (read >= 12 && head[0] == 'R' && head[1] == 'I' && head[2] == 'F' && head[3] == 'F') {
            if (head[8] == 'W' && head[9] == 'E' && head[10] == 'B' && head[11] == 'P') {
                return 3;
            }
            if (head[8] == 'A' && head[9] == 'V' && head[10] == 'I') {
                return 9;
            }
        }
        if (head[0] == 'B' && head[1] == 'M') {
            return 4;
        }
        if (u(head[0]) == 0x1A && u(head[1]) == 0x45 && u(head[2]) == 0xDF && u(head[3]) == 0xA3) {
            return 8;
        }
        // The ftyp brand picks the extension: "3g" gives .3gp, "qt  " gives .mov, hei, mif or hev
        // give .heic, and any other brand gives .mp4.
        if (read >= 12 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            String brand = new String(head, 8, 4, java.nio.charset.StandardCharsets.US_ASCII);
            if (brand.startsWith("3g")) {
                return 6;
            }
            if (brand.equals("qt  ")) {
                return 7;
            }
            if (brand.startsWith("hei") || brand.startsWith("mif") || brand.startsWith("hev")) {
                return 10;
            }
            return 5;
        }
        return -1;
    }

    /**
     * Masks a signed byte to 0–255, so 0xFF compares as 255 instead of -1.
     */
    private static int u(byte b) {
        return b & 0xFF;
    }
}
