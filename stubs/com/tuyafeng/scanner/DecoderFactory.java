// Stand-in for the decoder settings of com.tuyafeng.scanner's barcode view (an outside scanner
// library, not served here): which barcode formats the view decodes. The scanning screen's own
// decoder factory implements it.
package com.tuyafeng.scanner;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

public interface DecoderFactory {
    /** The formats to look for; empty or null looks for every format. */
    Collection<BarcodeFormat> getFormats();
}
