// Stand-in for greenrobot EventBus's EventBus under its short name: c() is the default bus, l() posts,
// p() registers and r() unregisters a subscriber. It hands on to org.greenrobot.eventbus.EventBus's
// default bus, so events posted here reach @Subscribe methods too, and events posted there reach the
// methods marked @oj.m_2 of the subscribers registered here, on the thread their threadMode names
// (MAIN and MAIN_ORDERED: the main looper; BACKGROUND: a background thread when posted on the main
// thread; ASYNC: always another thread).
package oj;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class c_2 {

    private static volatile c_2 defaultInstance;

    private final EventBus bus;
    private final Map<Object, List<Method>> subscribers = new ConcurrentHashMap<>();
    private final List<Object> order = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;

    private c_2(EventBus bus) {
        this.bus = bus;
        // Sees every event posted on the bus (event types match their supertypes, Object included).
        bus.register(this);
    }

    public static c_2 c() {
        c_2 instance = defaultInstance;
        if (instance == null) {
            synchronized (c_2.class) {
                instance = defaultInstance;
                if (instance == null) {
                    instance = new c_2(EventBus.getDefault());
                    defaultInstance = instance;
                }
            }
        }
        return instance;
    }

    /** Posts the event to every subscriber of its type. */
    public void l(Object event) {
        bus.post(event);
    }

    /** Registers the subscriber's @oj.m_2 methods and, if it has any, its @Subscribe methods. */
    public void p(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        boolean hasSubscribe = false;
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            String name = type.getName();
            if (name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                    || name.startsWith("androidx.")) {
                break;
            }
            for (Method method : type.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) {
                    hasSubscribe = true;
                }
                if (method.isAnnotationPresent(m_2.class)) {
                    // Greenrobot, by default, skips an @Subscribe method that is not public or
                    // takes other than one argument; this throws instead.
                    if (method.getParameterTypes().length != 1 || !Modifier.isPublic(method.getModifiers())
                            || Modifier.isStatic(method.getModifiers())) {
                        throw new IllegalArgumentException("@m_2 method " + type.getName() + "." + method.getName()
                                + " must be public, non-static and take one argument");
                    }
                    methods.add(method);
                }
            }
        }
        if (methods.isEmpty() && !hasSubscribe) {
            // Greenrobot throws its EventBusException here and for a second register; this throws
            // IllegalArgumentException.
            throw new IllegalArgumentException("Subscriber " + subscriber.getClass()
                    + " and its super classes have no public methods with the @Subscribe annotation");
        }
        if (!methods.isEmpty()) {
            if (subscribers.putIfAbsent(subscriber, methods) != null) {
                throw new IllegalArgumentException("Subscriber " + subscriber.getClass() + " already registered");
            }
            order.add(subscriber);
        }
        if (hasSubscribe) {
            bus.register(subscriber);
        }
    }

    /** Unregisters the subscriber from both kinds of methods. */
    public void r(Object subscriber) {
        if (subscribers.remove(subscriber) != null) {
            order.remove(subscriber);
        }
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    /** Receives each event from the bus on the posting thread and hands it to the @oj.m_2 methods. */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(Object event) {
        // Delivered in registration order; greenrobot's @Subscribe also orders by priority, which
        // m_2 lacks.
        for (Object subscriber : order) {
            List<Method> methods = subscribers.get(subscriber);
            if (methods == null) {
                continue;
            }
            for (Method method : methods) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    deliver(subscriber, method, event);
                }
            }
        }
    }

    private void deliver(Object subscriber, Method method, Object event) {
        ThreadMode mode = method.getAnnotation(m_2.class).threadMode();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        Runnable call = () -> {
            // Skipped if the subscriber was unregistered before a queued delivery ran.
            if (subscribers.containsKey(subscriber)) {
                invoke(subscriber, method, event);
            }
        };
        switch (mode) {
            case MAIN:
                if (onMain) {
                    call.run();
                } else {
                    mainHandler().post(call);
                }
                break;
            case MAIN_ORDERED:
                mainHandler().post(call);
                break;
            // Unlike greenrobot, which runs BACKGROUND deliveries one at a time on one thread,
            // this pool may run them in parallel.
            case BACKGROUND:
                if (onMain) {
                    executor.execute(call);
                } else {
                    call.run();
                }
                break;
            case ASYNC:
                executor.execute(call);
                break;
            default:
                call.run();
                break;
        }
    }

    private synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Rethrows a subscriber's failure; greenrobot catches it, logs it and posts a
     * SubscriberExceptionEvent, so a delivery queued on the main looper or the pool fails uncaught
     * here.
     */
    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("Subscriber " + method + " failed", cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }
}
