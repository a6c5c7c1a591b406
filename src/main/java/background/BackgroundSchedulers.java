/*
 * One static accessor that returns ah.a_2.b() for blocking work; the class cannot be instantiated.
 */
package background;

/**
 * The schedulers background work runs on.
 */
public final class BackgroundSchedulers {

    private BackgroundSchedulers() {
    }

    /** For blocking input and output (files, database, network). */
    public static kg.m_2 io() {
        return ah.a_2.b();
    }
}
