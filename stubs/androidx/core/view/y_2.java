// Stand-in for androidx.core.view.ViewCompat under its short name y_2 (its members are ViewCompat's).
package androidx.core.view;

public class y_2 extends ViewCompat {
    protected y_2() {
    }
}
