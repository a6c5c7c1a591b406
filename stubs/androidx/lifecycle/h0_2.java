// Stand-in for androidx.lifecycle.ViewModelProvider under its short name h0_2.
package androidx.lifecycle;

public class h0_2 extends ViewModelProvider {
    public h0_2(ViewModelStoreOwner owner) {
        super(owner);
    }

    public h0_2(ViewModelStoreOwner owner, Factory factory) {
        super(owner, factory);
    }
}
