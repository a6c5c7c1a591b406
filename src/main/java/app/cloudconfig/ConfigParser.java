/*
 * Static parsing helpers for the colon-separated settings strings that RangeTable and CloudConfig
 * read. split produces the key lists, parseInts the weight lists aligned with them, scale moves a
 * tag into an engine's sub-range, and containsIgnoreCase tests whether a name is in an allowed
 * list.
 */
package app.cloudconfig;

import java.util.ArrayList;
import java.util.List;

public class ConfigParser {
    // Splits on ':' unless the colon is escaped as "\:".
    public static String[] split(String str) {
        if (str == null || str.isEmpty()) {
            return new String[0];
        }
        List<String> list = new ArrayList<>();
        char[] chars = str.toCharArray();
        int start = 0;
        for (int i = 0; i < chars.length; i++) {
            // A colon separates pieces only when no backslash precedes it; "\:" inside a piece
            // becomes ":". Empty pieces are skipped: "a::b" and ":a:b" give [a, b]. A
            // whitespace-only piece is trimmed to "" and kept. The last piece is added when the
            // final character is reached.
            if (chars[i] != ':' || (i >= 1 && chars[i - 1] == '\\')) {
                if (i == chars.length - 1) {
                    int length = chars.length;
                    if (length > start) {
                        list.add(str.substring(start, length).replace("\\:", ":").trim());
                    }
                    start = length + 1;
                }
            } else {
                if (i > start) {
                    list.add(str.substring(start, i).replace("\\:", ":").trim());
                }
                start = i + 1;
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * Each unparseable piece becomes 0, so positions stay aligned with the key names: "3:x:2"
     * gives [3, 0, 2].
     */
    public static int[] parseInts(String str) {
        String[] parts = split(str);
        if (parts.length <= 0) {
            return new int[0];
        }
        int[] values = new int[parts.length];
        for (int i = 0; i < values.length; i++) {
            try {
                values[i] = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                values[i] = 0;
            }
        }
        return values;
    }

    // Maps a value of fromRange that lies outside toRange proportionally into toRange.
    public static int scale(int value, int[] fromRange, int[] toRange) {
        // The value comes back unchanged unless both ranges are two-element and non-empty, the
        // value lies in (fromRange[0], fromRange[1]], and it lies outside (toRange[0],
        // toRange[1]].
        if (toRange.length == 2 && fromRange.length == 2 && fromRange[1] > fromRange[0] && toRange[1] > toRange[0]
                && (value <= toRange[0] || value > toRange[1]) && value > fromRange[0] && value <= fromRange[1]) {
            // A target one wide has only one valid value, its upper bound.
            if (toRange[1] - toRange[0] == 1) {
                return toRange[1];
            }
            double offset;
            if (value <= toRange[0]) {
                double span = toRange[1] - toRange[0];
                double below = toRange[0] - fromRange[0];
                offset = (value - fromRange[0]) * (span / below);
            } else {
                double span = toRange[1] - toRange[0];
                double above = fromRange[1] - toRange[1];
                // Values above the target map linearly onto it. From (0,10000] into (0,4000], 7000
                // gives (7000-4000) * 4000/6000 = 2000.
                offset = (value - toRange[1]) * (span / above);
            }
            value = (int) Math.round(offset + toRange[0]);
        }
        return value;
    }

    public static boolean containsIgnoreCase(String[] values, String value) {
        if (!(value == null || values == null)) {
            if (values.length > 0) {
                for (String item : values) {
                    if (value.equalsIgnoreCase(item)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
