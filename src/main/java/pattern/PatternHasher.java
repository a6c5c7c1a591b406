/*
 * Turns a drawn pattern into a digit string and a lowercase hex SHA-1 digest of that string's
 * UTF-8 bytes.
 */
package pattern;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PatternHasher {
    public static String serialize(PatternView view, List<PatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }

        final int patternSize = pattern.size();
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < patternSize; i++) {
            PatternView.Cell cell = pattern.get(i);
            // Cells are numbered row by row: with 3 dots per row, the cell at row 1, column 2
            // becomes 3*1+2 = 5.
            res.append(view.getDotCount() * cell.row + cell.column);
        }
        return res.toString();
    }

    public static String hash(PatternView view, List<PatternView.Cell> pattern) {
        try {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA-1");
            byte[] hash = md.digest(serialize(view, pattern).getBytes("UTF-8"));
            BigInteger bigInt = new BigInteger(1, hash);
            // Pads to two hex digits per byte, which is 40 digits for SHA-1's 20 bytes, so leading
            // zero bytes are kept; signum 1 keeps the number positive.
            String temp = "%0" + (hash.length * 2) + "x";
            return String.format(temp, bigInt).toLowerCase();
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            // A missing encoding or algorithm yields null instead of an exception.
            return null;
        }

    }
}
