/*
 * Returns the lowercase hex MD5 of the string's bytes in the platform default charset. Null or
 * empty input returns "". If MD5 is unavailable, the fallback is the hex form of the string's
 * hashCode.
 */
package app.util3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String message) {
        if (message == null || message.isEmpty()) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] digested = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte b : digested) {
                // The mask & 255 turns a signed byte into 0–255. Values below 16 get one leading
                // zero so every byte takes two characters: 0x0a becomes "a" and then "0a". A full
                // digest is therefore 32 characters.
                String str = Integer.toHexString(b & 255);
                int i = Math.max(0, 2 - str.length());
                while (i > 0) {
                    hexString.append(0);
                    i--;
                }
                hexString.append(str);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return Integer.toHexString(message.hashCode());
        }
    }
}
