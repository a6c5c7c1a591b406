// Stand-in for RxJava 3's Schedulers under its short name: b() is the I/O scheduler
// (io.reactivex.rxjava3.schedulers.Schedulers.io()).
package ah;

import io.reactivex.rxjava3.schedulers.Schedulers;

public final class a_2 {

    private static final kg.m_2 IO = kg.RxBridge.scheduler(Schedulers.io());

    private a_2() {
    }

    public static kg.m_2 b() {
        return IO;
    }
}
