// Stand-in for AutoDispose's LifecycleScopeProvider (autodispose2.lifecycle) under its short name:
// b() the lifecycle events, c() the end-event function, a() the current event; its scope (d()) ends at
// the event that ends the current one.
package u3;

public interface d_2<E> extends r3.s_2 {

    kg.i_2<E> b();

    a_2<E> c();

    E a();

    @Override
    default kg.c_2 d() {
        return h_2.g(this);
    }
}
