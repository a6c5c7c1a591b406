// Stand-in for RxJava 3's BehaviorSubject under its short name: S() starts it with a value, g() emits,
// T() reads the latest value, x() hides it as a plain observable. Each new observer first gets the
// latest value.
package bh;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public final class a_2<T> extends kg.i_2<T> implements kg.l_2<T> {

    private final BehaviorSubject<T> subject;

    private a_2(BehaviorSubject<T> subject) {
        this.subject = subject;
    }

    public static <T> a_2<T> S(T initial) {
        return new a_2<>(BehaviorSubject.createDefault(initial));
    }

    @Override
    protected void F(kg.l_2<? super T> observer) {
        subject.subscribe(observer);
    }

    @Override
    public void b(lg.b_2 d) {
        subject.onSubscribe(d);
    }

    @Override
    public void g(T t) {
        subject.onNext(t);
    }

    @Override
    public void c(Throwable e) {
        subject.onError(e);
    }

    @Override
    public void a() {
        subject.onComplete();
    }

    public T T() {
        return subject.getValue();
    }
}
