// Stand-in for RxJava 3's AppendOnlyLinkedArrayList under its short name: b() appends, d() replaces
// the first entry, a() replays the entries to an observer until a terminal one.
package wg;

import io.reactivex.rxjava3.internal.util.AppendOnlyLinkedArrayList;

public final class a_2<T> {

    private final AppendOnlyLinkedArrayList<T> list;

    public a_2(int capacity) {
        this.list = new AppendOnlyLinkedArrayList<>(capacity);
    }

    public void b(T value) {
        list.add(value);
    }

    public void d(T value) {
        list.setFirst(value);
    }

    /** True if a terminal entry was reached. */
    public <U> boolean a(kg.l_2<? super U> observer) {
        return list.accept(observer);
    }
}
