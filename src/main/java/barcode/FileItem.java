/*
 * A one-method interface taking and returning a wc.t_2, so the preview side can supply the mapping
 * as a lambda.
 */
package barcode;

/**
 * Maps a point found in a camera frame to where it shows in the preview.
 */
public interface FileItem {
    wc.t_2 mapPoint(wc.t_2 point);
}
