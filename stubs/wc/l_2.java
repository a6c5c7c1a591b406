// Stand-in for ZXing's MultiFormatWriter (com.google.zxing.MultiFormatWriter) under its short name: a()
// encodes the contents in the given format with ZXing.
package wc;

import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import java.util.EnumMap;
import java.util.Map;

public final class l_2 {

    private final MultiFormatWriter writer = new MultiFormatWriter();

    public bd.b_2 a(String contents, a_2 format, int width, int height, Map<g_2, ?> hints) throws w_2 {
        Map<EncodeHintType, Object> zxingHints = null;
        if (hints != null) {
            zxingHints = new EnumMap<>(EncodeHintType.class);
            for (Map.Entry<g_2, ?> hint : hints.entrySet()) {
                zxingHints.put(hint.getKey().toZxing(), hint.getValue());
            }
        }
        try {
            return new bd.b_2(writer.encode(contents, format.toZxing(), width, height, zxingHints));
        } catch (WriterException | IllegalArgumentException e) {
            // ZXing lets IllegalArgumentException, such as for a format it has no writer for,
            // escape; this stub wraps it in w_2 too.
            throw new w_2(e);
        }
    }
}
