// Stand-in for the size type of com.tuyafeng.scanner's barcode view (an outside scanner library,
// not served here): a width and a height in pixels.
package com.tuyafeng.scanner;

public class Size {

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
