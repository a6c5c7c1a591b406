/*
 * Reads values one after another from a byte array, with position as a shared cursor that every
 * read moves forward. Lengths and strings must be read in the order they were written, since
 * nothing records where each value starts.
 */
package app.io;

import java.nio.charset.StandardCharsets;

/**
 * Reads a byte array front to back: big-endian lengths and UTF-8 strings.
 */
public class DelayedCheckTask {
    public final byte[] data;
    public int position;

    public DelayedCheckTask(byte[] data) {
        this.data = data;
    }

    /** A 32-bit big-endian length. */
    public int readLength() {
        // The bytes 00 00 01 02 give 258; masking with 0xFF stops a negative byte from filling the
        // high bits with ones.
        int value = ((data[position] & 0xFF) << 24) | ((data[position + 1] & 0xFF) << 16)
                | ((data[position + 2] & 0xFF) << 8) | (data[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    /** The next length bytes as UTF-8. */
    public String readString(int length) {
        // Reading past the end throws before position moves, so the cursor stays where it was.
        String value = new String(data, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }
}
