/*
 * Two attribute-id arrays with index constants into them: b and c for a, and e and f for d.
 */
package pl.droidsonroids.gif;

public final class h_2 {

    public static final int[] a = {2130969323, 2130969384};
    public static final int b = 0;
    public static final int c = 1;
    public static final int[] d = {2130969289, 2130969537};
    public static final int e = 0;
    public static final int f = 1;
}
