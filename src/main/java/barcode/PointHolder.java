/*
 * Keeps one wc.t_2 value set at construction and returns it unchanged.
 */
package barcode;

public class PointHolder {
    public final wc.t_2 point;

    public PointHolder(wc.t_2 point) {
        this.point = point;
    }

    public wc.t_2 getPoint() {
        return point;
    }
}
