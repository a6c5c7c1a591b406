// Stand-in for AutoDispose's LifecycleEndedException (autodispose2.lifecycle) under its short name:
// thrown when binding to a lifecycle that has already ended.
package u3;

/**
 * Extends RuntimeException directly, where AutoDispose's class extends OutsideScopeException.
 */
public class b_2 extends RuntimeException {

    public b_2(String message) {
        super(message);
    }
}
