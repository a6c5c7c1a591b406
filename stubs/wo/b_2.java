// Stand-in for AutoDispose's Kotlin extension autoDispose(scope) under its short name: a() makes the
// converter that ties subscriptions to the scope (a view model's life, here).
package wo;

public final class b_2 {

    private b_2() {
    }

    public static <T> r3.d_2<T> a(r3.s_2 scope) {
        return r3.c_2.b(scope);
    }
}
