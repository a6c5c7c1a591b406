/*
 * Compares two ints, returning -1, 0 or 1.
 */
package util2;

public class IntCompare {

    public static int compare(int x, int y) {
        return x == y ? 0 : (x < y ? -1 : 1);
    }
}
