// Stand-in for ZXing's BitMatrix (com.google.zxing.common.BitMatrix) under its short name: m() the
// width, j() the height, g(x, y) whether that module is set; it reads ZXing's matrix.
package bd;

import com.google.zxing.common.BitMatrix;

public final class b_2 {

    private final BitMatrix matrix;

    public b_2(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public int m() {
        return matrix.getWidth();
    }

    public int j() {
        return matrix.getHeight();
    }

    public boolean g(int x, int y) {
        return matrix.get(x, y);
    }
}
