// Stand-in for androidx.lifecycle.ViewModel under its short name g0_2.
package androidx.lifecycle;

public abstract class g0_2 extends ViewModel {
}
