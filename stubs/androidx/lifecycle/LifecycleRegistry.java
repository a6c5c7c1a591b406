// Stand-in for androidx.lifecycle.LifecycleRegistry: a Lifecycle whose owner drives its state;
// observers are brought up to the current state when added and follow every later move.
// Short name beside the full one: a = addObserver.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LifecycleRegistry extends Lifecycle {
    /**
     * Held strongly here; the real class holds only a weak reference to its owner.
     */
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, ObserverWithState> observers = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) {
            return;
        }
        ObserverWithState entry = new ObserverWithState(observer,
                state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        observers.put(observer, entry);
        entry.moveTo(state);
    }

    public void a(LifecycleObserver observer) {
        addObserver(observer);
    }

    /** a for a lambda or method reference: an observer told of each lifecycle event. */
    public void a(LifecycleEventObserver observer) {
        addObserver(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    public void handleLifecycleEvent(Event event) {
        setCurrentState(event.getTargetState());
    }

    public void setCurrentState(State newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        // Observers move in order of addition here, even when moving down; the real class walks
        // them in reverse order for downward moves.
        List<ObserverWithState> snapshot = new ArrayList<>(observers.values());
        for (ObserverWithState entry : snapshot) {
            if (observers.containsValue(entry)) {
                entry.moveTo(state);
            }
        }
    }

    private final class ObserverWithState {
        final LifecycleEventObserver observer;
        State state;

        ObserverWithState(LifecycleObserver raw, State initial) {
            observer = Lifecycling.lifecycleEventObserver(raw);
            state = initial;
        }

        void moveTo(State target) {
            while (state.compareTo(target) < 0) {
                Event up = Event.upFrom(state);
                if (up == null) {
                    break;
                }
                state = up.getTargetState();
                observer.onStateChanged(owner, up);
            }
            while (state.compareTo(target) > 0) {
                Event down = Event.downFrom(state);
                if (down == null) {
                    break;
                }
                state = down.getTargetState();
                observer.onStateChanged(owner, down);
            }
        }
    }
}
