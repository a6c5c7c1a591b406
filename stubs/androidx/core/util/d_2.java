// Stand-in for androidx.core.util.Pair under its short name d_2.
package androidx.core.util;

public class d_2<F, S> extends Pair<F, S> {
    public d_2(F first, S second) {
        super(first, second);
    }
}
