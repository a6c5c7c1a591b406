// Stand-in for autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider (AutoDispose's androidx
// AAR, which needs androidx.lifecycle's runtime): a scope that ends at a lifecycle owner's given event,
// or at the event that ends its current state (create/destroy, start/stop, resume/pause).
package autodispose2.androidx.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;

public final class AndroidLifecycleScopeProvider implements u3.d_2<Lifecycle.Event> {

    private final Lifecycle lifecycle;
    private final Lifecycle.Event untilEvent;

    private AndroidLifecycleScopeProvider(Lifecycle lifecycle, Lifecycle.Event untilEvent) {
        this.lifecycle = lifecycle;
        this.untilEvent = untilEvent;
    }

    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner) {
        return new AndroidLifecycleScopeProvider(owner.getLifecycle(), null);
    }

    public static AndroidLifecycleScopeProvider from(LifecycleOwner owner, Lifecycle.Event untilEvent) {
        return new AndroidLifecycleScopeProvider(owner.getLifecycle(), untilEvent);
    }

    /** The owner's lifecycle events from now on (adding the observer replays those up to the current state). */
    @Override
    public kg.i_2<Lifecycle.Event> b() {
        return kg.RxBridge.observable(Observable.create(emitter -> {
            LifecycleEventObserver observer = (source, event) -> emitter.onNext(event);
            lifecycle.addObserver(observer);
            emitter.setCancellable(() -> lifecycle.removeObserver(observer));
        }));
    }

    @Override
    public u3.a_2<Lifecycle.Event> c() {
        return event -> {
            if (untilEvent != null) {
                return untilEvent;
            }
            switch (event) {
                case ON_CREATE:
                    return Lifecycle.Event.ON_DESTROY;
                case ON_START:
                    return Lifecycle.Event.ON_STOP;
                case ON_RESUME:
                    return Lifecycle.Event.ON_PAUSE;
                case ON_PAUSE:
                    return Lifecycle.Event.ON_STOP;
                case ON_STOP:
                    return Lifecycle.Event.ON_DESTROY;
                default:
                    throw new u3.b_2("Lifecycle has ended! Last event was " + event);
            }
        };
    }

    /** The event that led to the current state. */
    @Override
    public Lifecycle.Event a() {
        // The library maps a created state to ON_START and a started one to ON_RESUME, so a scope
        // taken in onStart ends at ON_STOP and one taken in onResume ends at ON_PAUSE; here those
        // end at ON_DESTROY and ON_STOP.
        switch (lifecycle.getCurrentState()) {
            case INITIALIZED:
            case CREATED:
                return Lifecycle.Event.ON_CREATE;
            case STARTED:
                return Lifecycle.Event.ON_START;
            case RESUMED:
                return Lifecycle.Event.ON_RESUME;
            default:
                return Lifecycle.Event.ON_DESTROY;
        }
    }

    /** Completes when the owner reaches the end event; fails at once if its lifecycle has ended. */
    @Override
    public kg.c_2 d() {
        final Lifecycle.Event end;
        try {
            end = c().apply(a());
        } catch (Throwable e) {
            return kg.RxBridge.completable(io.reactivex.rxjava3.core.Completable.error(e));
        }
        return kg.RxBridge.completable(b().filter(end::equals).take(1).ignoreElements());
    }
}
