package event;

/**
 * Posted when the lock was switched on or off.
 */
public class LockStateEvent {
    public final boolean enabled;

    public LockStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
