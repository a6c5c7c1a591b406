/*
 * A holder that can't be instantiated; get returns whatever ah.a_2.b() returns, typed as m_2.
 */
package threads;

import kg.m_2;

/** The scheduler for blocking work (disk, database, network): RxJava's I/O pool. */
public final class WorkerScheduler {

    private WorkerScheduler() {
    }

    public static m_2 get() {
        return ah.a_2.b();
    }
}
