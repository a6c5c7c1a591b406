// Stand-in for ZXing's WriterException (com.google.zxing.WriterException) under its short name: the
// contents could not be encoded.
package wc;

public final class w_2 extends Exception {

    public w_2(Throwable cause) {
        super(cause);
    }
}
