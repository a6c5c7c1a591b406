// Stand-in for ZXing's BarcodeFormat (com.google.zxing.BarcodeFormat) under its short name: the same
// formats, each handing on to ZXing's own.
package wc;

import com.google.zxing.BarcodeFormat;

public enum a_2 {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    MAXICODE,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UPC_EAN_EXTENSION;

    /** ZXing's format of the same name. */
    public BarcodeFormat toZxing() {
        return BarcodeFormat.valueOf(name());
    }
}
