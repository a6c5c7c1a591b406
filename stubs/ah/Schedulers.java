// Stand-in for RxJava 3's Schedulers under the name some files use for ah.a_2: b() is the same I/O
// scheduler (io.reactivex.rxjava3.schedulers.Schedulers.io()).
package ah;

public final class Schedulers {

    private Schedulers() {
    }

    public static kg.m_2 b() {
        return a_2.b();
    }
}
