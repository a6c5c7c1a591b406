// Stand-in for AutoDispose's ScopeProvider (autodispose2.ScopeProvider) under its short name: d() gives
// the scope, a completable that ends it.
package r3;

public interface s_2 {

    /**
     * Declares no checked exception, unlike requestScope().
     */
    kg.c_2 d();
}
