package events;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (EventBus's default bus, through oj.c_2, which also delivers to the methods
 * marked @oj.m_2). Screens register themselves for their whole life; one without any subscriber
 * method has nothing to receive, so its registration is skipped instead of failing.
 */
public final class EventHub {
    private static final EventHub INSTANCE = new EventHub();

    private EventHub() {
    }

    public static EventHub getInstance() {
        return INSTANCE;
    }

    public boolean isRegistered(Object subscriber) {
        return EventBus.getDefault().isRegistered(subscriber);
    }

    public void register(Object subscriber) {
        try {
            oj.c_2.c().p(subscriber);
        } catch (IllegalArgumentException e) {
            // No subscriber methods: nothing to deliver to this object.
        }
    }

    public void unregister(Object subscriber) {
        oj.c_2.c().r(subscriber);
    }
}
