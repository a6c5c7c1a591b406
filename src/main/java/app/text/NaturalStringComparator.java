/*
 * Orders two strings by splitting each into alternating runs of digits and non-digits and
 * comparing the runs in pairs from the left, so file9 sorts before file10.
 */
package app.text;

public class NaturalStringComparator {
    /**
     * The character ':' follows '9' in ASCII, so only '0' to '9' count as digits.
     */
    public boolean isDigit(char c) {
        return '0' <= c && c < ':';
    }

    /**
     * Returns the longest run starting at index whose characters are all digits or all non-digits,
     * matching the first character; index must be below length.
     */
    public String nextChunk(String s, int length, int index) {
        StringBuilder chunk = new StringBuilder();
        char firstChar = s.charAt(index);
        chunk.append(firstChar);

        index++;
        if (isDigit(firstChar)) {
            while (index < length) {
                char c = s.charAt(index);
                if (isDigit(c)) {
                    chunk.append(c);
                    index++;
                } else {
                    break;
                }
            }
        } else {
            while (index < length) {
                char c = s.charAt(index);
                if (!isDigit(c)) {
                    chunk.append(c);
                    index++;
                } else {
                    break;
                }
            }
        }
        return chunk.toString();
    }

    // Digit runs are ordered by numeric value, other runs lexicographically.
    public int compare(String s1, String s2) {
        int s1Len = s1.length();
        int s2Len = s2.length();
        int s1Index = 0;
        int s2Index = 0;

        while (s1Index < s1Len && s2Index < s2Len) {
            String s1Chunk = nextChunk(s1, s1Len, s1Index);
            s1Index += s1Chunk.length();
            String s2Chunk = nextChunk(s2, s2Len, s2Index);
            s2Index += s2Chunk.length();

            int result;
            if (isDigit(s1Chunk.charAt(0)) && isDigit(s2Chunk.charAt(0))) {
                // Digit runs of equal length compare character by character; otherwise the longer
                // run is larger, so 10 beats 9, and leading zeros count: 007 beats 42.
                result = s1Chunk.length() - s2Chunk.length();
                if (result == 0) {
                    for(int i = 0; i < s1Chunk.length(); i++) {
                        result = s1Chunk.charAt(i) - s2Chunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = s1Chunk.compareTo(s2Chunk);
            }

            if (result != 0) {
                return result;
            }
        }

        // All paired runs were equal, so the shorter string sorts first, for example file before
        // file2.
        return s1Len - s2Len;
    }
}
