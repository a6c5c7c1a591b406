/*
 * Reads at most four leading bytes, picks a charset from a byte-order mark, and pushes back every
 * byte that is not part of the mark so decoding starts right after it. read and close delegate to
 * the wrapped InputStreamReader and rethrow its IOException as RuntimeException.
 */
package app.util3;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * 根据字节序标记（BOM）识别 UTF-8、UTF-16 或 UTF-32 编码的 Reader。
 * 识别到的 BOM 会被跳过；没有 BOM 时使用给定的默认编码，默认编码为 null 时使用平台编码。
 */
public class BomAwareReader extends Reader {
    public final String defaultCharset;
    public final InputStreamReader reader;

    public BomAwareReader(InputStream source, String defaultCharset) throws IOException {
        this.defaultCharset = defaultCharset;
        String charsetName;
        byte[] buf = new byte[4];
        PushbackInputStream input = new PushbackInputStream(source, 4);
        // At end of stream count is -1 and the buffer stays zero, so the default branch runs with
        // n = -1 and nothing is pushed back.
        int count = input.read(buf, 0, 4);
        int n;
        if (buf[0] == (byte) 0xEF && buf[1] == (byte) 0xBB && buf[2] == (byte) 0xBF) {
            n = count - 3;
            charsetName = "UTF-8";
        } else if (buf[0] == (byte) 0xFE && buf[1] == (byte) 0xFF) {
            n = count - 2;
            charsetName = "UTF-16BE";
        } else if (buf[0] == (byte) 0xFF && buf[1] == (byte) 0xFE
                && buf[2] == (byte) 0x00 && buf[3] == (byte) 0x00) {
            n = count - 4;
            charsetName = "UTF-32LE";
        } else if (buf[0] == (byte) 0xFF && buf[1] == (byte) 0xFE) {
            n = count - 2;
            charsetName = "UTF-16LE";
        } else if (buf[0] == (byte) 0x00 && buf[1] == (byte) 0x00
                && buf[2] == (byte) 0xFE && buf[3] == (byte) 0xFF) {
            n = count - 4;
            charsetName = "UTF-32BE";
        } else {
            n = count;
            charsetName = defaultCharset;
        }
        // push back the bytes that are not part of a BOM
        if (n > 0) {
            // Example: a UTF-8 mark with count 4 gives n = 1, so only buf[3] is pushed back; four
            // bytes with no mark give n = 4 and all are pushed back.
            input.unread(buf, count - n, n);
        } else if (n < -1) {
            input.unread(buf, 0, 0);
        }
        if (charsetName == null) {
            reader = new InputStreamReader(input);
        } else {
            reader = new InputStreamReader(input, charsetName);
        }
    }

    /**
     * Returns the wrapped reader's char count, or -1 at end of input, with IOException turned into
     * an unchecked exception.
     */
    @Override
    public int read(char[] chars, int i, int i1) {
        try {
            return reader.read(chars, i, i1);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Closing the InputStreamReader also closes the pushback stream and the source under it.
     */
    @Override
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
