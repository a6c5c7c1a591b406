/*
 * Turns the configured format mask into the zxing BarcodeFormat collection the scanner library
 * asks for, decoding the mask with BarcodeFormats and mapping each result through toZxing.
 */
package barcode;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Which barcode formats the scanner decodes, given as the bit mask BarcodeFormats reads: 2052
 * (0x0804) is QR codes and Code 39.
 */
public final class DecoderFactory implements com.tuyafeng.scanner.DecoderFactory {
    public final int formats;

    public DecoderFactory(int formats) {
        this.formats = formats;
    }

    @Override
    public Collection<BarcodeFormat> getFormats() {
        // A new list on every call, in the order decodeFormats gives.
        List<BarcodeFormat> list = new ArrayList<>();
        for (wc.a_2 format : BarcodeFormats.decodeFormats(formats)) {
            list.add(format.toZxing());
        }
        return list;
    }
}
