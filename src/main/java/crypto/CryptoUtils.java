/*
 * Static helpers with no state, callable in any order: getKey feeds encrypt, and closeFinally
 * belongs in the finally block around a stream.
 */
package crypto;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The encryption of the vault's backup files: an AES key made from a seed, encryption of a text to
 * the hex form the backup files hold (the reader decodes the same form), and closing a stream after
 * use.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    /** A 128-bit AES key: the first 16 bytes of the seed's SHA-256. */
    public static byte[] getKey(String seed) throws NoSuchAlgorithmException {
        // SHA-256 gives 32 bytes; copyOf keeps the first 16, the size of an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        return Arrays.copyOf(digest, 16);
    }

    /** AES with the seed's key, written as two lower-case hex digits per byte. */
    public static String encrypt(String text, String seed) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(seed), "AES"));
        byte[] encrypted = cipher.doFinal(text.getBytes());
        StringBuilder hex = new StringBuilder(encrypted.length * 2);
        for (byte b : encrypted) {
            // Each byte becomes two digits even when it is negative. For 0xA5 (-91), (b >> 4) &
            // 0xF is 10, giving "a", and b & 0xF is 5, giving "5", so the byte is written as "a5".
            // The mask drops the sign bits that the shift carries in.
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }

    /**
     * Closes the stream; an error while closing is added to cause when there is one (the error the
     * stream's use ended with), else ignored.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        if (closeable == null) {
            return;
        }
        try {
            // Any Throwable from close is caught, so this method never throws and never replaces
            // the cause passed in.
            closeable.close();
        } catch (Throwable t) {
            if (cause != null) {
                cause.addSuppressed(t);
            }
        }
    }
}
