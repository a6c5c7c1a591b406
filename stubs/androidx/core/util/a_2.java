// Stand-in for androidx.core.util.Consumer under its short name a_2; a = accept.
package androidx.core.util;

public interface a_2<T> {
    void a(T t);
}
