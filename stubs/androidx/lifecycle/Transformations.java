// Stand-in for androidx.lifecycle.Transformations: a LiveData that follows another through a
// function. Short name beside the full one: a = map.
package androidx.lifecycle;

import java.util.function.Function;

public final class Transformations {
    private Transformations() {
    }

    public static <X, Y> LiveData<Y> map(LiveData<X> source, Function<X, Y> mapFunction) {
        // Unlike the library, whose map returns a MediatorLiveData, the result here is this plain
        // MutableLiveData subclass.
        return new MappedLiveData<>(source, mapFunction);
    }

    public static <X, Y> LiveData<Y> a(LiveData<X> source, Function<X, Y> mapFunction) {
        return map(source, mapFunction);
    }

    /** Listens to its source only while it has active observers of its own. */
    private static final class MappedLiveData<X, Y> extends MutableLiveData<Y> {
        private final LiveData<X> source;
        private final Observer<X> sourceObserver;

        MappedLiveData(LiveData<X> source, Function<X, Y> mapFunction) {
            this.source = source;
            this.sourceObserver = value -> setValue(mapFunction.apply(value));
        }

        @Override
        protected void onActive() {
            source.observeForever(sourceObserver);
        }

        @Override
        protected void onInactive() {
            source.removeObserver(sourceObserver);
        }
    }
}
