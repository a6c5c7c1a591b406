/*
 * Decodes a bit mask into the list of wc.a_2 formats it selects, one bit per format, from 0x0001
 * for AZTEC up to 0x10000 for UPC_EAN_EXTENSION.
 */
package barcode;

import java.util.ArrayList;
import java.util.List;

public class BarcodeFormats {
    public static List<wc.a_2> decodeFormats(int value) {
        List<wc.a_2> list = new ArrayList<>();
        // Zero selects nothing and yields an empty, mutable list.
        if (value == 0) return list;

        // Formats are added in bit order, so 0x0810 yields CODE_128 then QR_CODE. Bits above
        // 0x10000 are ignored.
        if ( (value & 0x0001) == 0x0001)
            list.add(wc.a_2.AZTEC);

        if ( (value & 0x0002) == 0x0002)
            list.add(wc.a_2.CODABAR);

        if ( (value & 0x0004) == 0x0004)
            list.add(wc.a_2.CODE_39);

        if ( (value & 0x0008) == 0x0008)
            list.add(wc.a_2.CODE_93);

        if ( (value & 0x0010) == 0x0010)
            list.add(wc.a_2.CODE_128);

        if ( (value & 0x0020) == 0x0020)
            list.add(wc.a_2.DATA_MATRIX);

        if ( (value & 0x0040) == 0x0040)
            list.add(wc.a_2.EAN_8);

        if ( (value & 0x0080) == 0x0080)
            list.add(wc.a_2.EAN_13);

        if ( (value & 0x0100) == 0x0100)
            list.add(wc.a_2.ITF);

        if ( (value & 0x0200) == 0x0200)
            list.add(wc.a_2.MAXICODE);

        if ( (value & 0x0400) == 0x0400)
            list.add(wc.a_2.PDF_417);

        if ( (value & 0x0800) == 0x0800)
            list.add(wc.a_2.QR_CODE);

        if ( (value & 0x1000) == 0x1000)
            list.add(wc.a_2.RSS_14);

        if ( (value & 0x2000) == 0x2000)
            list.add(wc.a_2.RSS_EXPANDED);

        if ( (value & 0x4000) == 0x4000)
            list.add(wc.a_2.UPC_A);

        if ( (value & 0x8000) == 0x8000)
            list.add(wc.a_2.UPC_E);

        if ( (value & 0x10000) == 0x10000)
            list.add(wc.a_2.UPC_EAN_EXTENSION);

        return list;
    }
}
