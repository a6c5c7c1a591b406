/*
 * Holds no state; background() returns what ah.a_2.b() returns, on every call.
 */
package schedulers;

/**
 * The schedulers the reactive chains run their work on.
 */
public final class Schedulers {

    private Schedulers() {
    }

    /** Work off the main thread: disk, database and network reads (the I/O scheduler). */
    public static kg.m_2 background() {
        return ah.a_2.b();
    }
}
