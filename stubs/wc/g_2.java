// Stand-in for ZXing's EncodeHintType (com.google.zxing.EncodeHintType) under its short name. The code
// names the type only as a map key type and sets no hint, so no constant is declared; a constant added
// later hands on to ZXing's of the same name.
package wc;

import com.google.zxing.EncodeHintType;

public enum g_2 {
    ;

    public EncodeHintType toZxing() {
        return EncodeHintType.valueOf(name());
    }
}
