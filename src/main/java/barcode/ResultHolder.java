/*
 * Pairs a wc.r_2 result with a FileItem mapper; getText and toString both return result.f().
 */
package barcode;

import java.util.ArrayList;
import java.util.List;

public class ResultHolder {
    public final int version = 2;
    public wc.r_2 result;
    public FileItem mapper;

    public ResultHolder(wc.r_2 rawResult,
                        FileItem mapper) {
        this.result = rawResult;
        this.mapper = mapper;
    }

    /**
     * Builds a new list with each point passed through mapper.mapPoint, keeping the input order.
     */
    public static List<wc.t_2> mapPoints(List<wc.t_2> points,
                                       FileItem mapper) {
        List<wc.t_2> result = new ArrayList<>(points.size());
        for (wc.t_2 p : points)
            result.add(mapper.mapPoint(p));
        return result;
    }

    public String getText() {
        return result.f();
    }

    @Override
    public String toString() {
        return result.f();
    }
}
