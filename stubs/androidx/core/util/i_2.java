// Stand-in for androidx.core.util.Supplier under its short name i_2.
package androidx.core.util;

public interface i_2<T> {
    T get();
}
