// Stand-in for ZXing's ResultPoint (com.google.zxing.ResultPoint) under its short name: a point of a
// found barcode.
package wc;

import com.google.zxing.ResultPoint;

public class t_2 extends ResultPoint {

    public t_2(float x, float y) {
        super(x, y);
    }
}
