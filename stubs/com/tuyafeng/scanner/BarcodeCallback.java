// Stand-in for the result callback of com.tuyafeng.scanner's barcode view (an outside scanner
// library, not served here): told, on the main thread, each barcode decoded from a frame. The
// scanning screen's own callback type extends it.
package com.tuyafeng.scanner;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {

    void barcodeResult(Result result);

    /** The points found in a frame that held no whole barcode. */
    void possibleResultPoints(List<ResultPoint> points);
}
