/*
 * Turns a credential string into Base64 AES-CBC text and back again. The key and the IV are each
 * derived by hashing a string the caller passes, through sha256. encrypt and decrypt must get the
 * same key text and IV text for the original to come back. A failure while encrypting is raised as
 * IllegalStateException, while decrypt turns bad input into an empty string.
 */
package app.files;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the sync account's user name and password before they are written to disk: AES in CBC
 * mode, the key made from the key text (SHA-256) and the IV from the IV text (first 16 bytes of its
 * SHA-256). The result is Base64 text.
 */
public final class CredentialCrypt {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CredentialCrypt() {
    }

    public static String encrypt(String key, String iv, String plainText) {
        // Null passes through as null, so an unset field stays unset instead of failing.
        if (plainText == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key), ivSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line, and decrypt reads it back with the same flag.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot encrypt credentials", e);
        }
    }

    /** Returns "" when the text can't be decrypted with this key and IV. */
    public static String decrypt(String key, String iv, String encryptedText) {
        // Null passes through as null, the same as in encrypt.
        if (encryptedText == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key), ivSpec(iv));
            byte[] decrypted = cipher.doFinal(Base64.decode(encryptedText, Base64.NO_WRAP));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static SecretKeySpec keySpec(String key) throws GeneralSecurityException {
        // SHA-256 gives 32 bytes, so the key is always a 256-bit AES key.
        return new SecretKeySpec(sha256(key), "AES");
    }

    private static IvParameterSpec ivSpec(String iv) throws GeneralSecurityException {
        // An AES block is 16 bytes, so only the first half of the 32-byte digest becomes the IV.
        return new IvParameterSpec(Arrays.copyOf(sha256(iv), 16));
    }

    private static byte[] sha256(String text) throws GeneralSecurityException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        // A null text is hashed the same way as an empty one, so keySpec and ivSpec never throw on
        // null.
        return digest.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }
}
