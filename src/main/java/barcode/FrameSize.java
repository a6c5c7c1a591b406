/*
 * Adds no fields; it gives the scanner library's Size a type of its own for the finder frame.
 */
package barcode;

import com.tuyafeng.scanner.Size;

/** The size of the scanner's finder frame, in pixels. */
public final class FrameSize extends Size {
    public FrameSize(int width, int height) {
        super(width, height);
    }
}
