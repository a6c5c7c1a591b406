/*
 * Adapts the scanner library's BarcodeCallback to the app's own result types: the two default
 * methods wrap each zxing Result and ResultPoint and call the two abstract methods, so
 * implementers write only those.
 */
package barcode;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.tuyafeng.scanner.BarcodeCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanning screen's callback: the barcode view's results, handed on as ResultHolder and
 * PointHolder.
 */
public interface ScanCallback extends BarcodeCallback {

    void onBarcodeResult(ResultHolder result);

    void onPossibleResults(List<PointHolder> possibleResults);

    @Override
    default void barcodeResult(Result result) {
        // The second ResultHolder argument is always null on this path.
        onBarcodeResult(new ResultHolder(new wc.r_2(result), null));
    }

    @Override
    default void possibleResultPoints(List<ResultPoint> points) {
        // Only the x and y of each point are copied, in the order received.
        List<PointHolder> holders = new ArrayList<>(points.size());
        for (ResultPoint point : points) {
            holders.add(new PointHolder(new wc.t_2(point.getX(), point.getY())));
        }
        onPossibleResults(holders);
    }
}
