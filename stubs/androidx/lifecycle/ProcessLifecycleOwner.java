// Stand-in for androidx.lifecycle.ProcessLifecycleOwner: the lifecycle of the whole app. It is
// driven by the activities (ComponentActivity reports its start, resume, pause and stop): the app
// is started while any activity is started, and it goes back to created (background) 700 ms after
// the last one stops, so a rotation or a screen change does not count as leaving.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    static final long TIMEOUT_MS = 700;

    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final LifecycleRegistry registry = new LifecycleRegistry(this);
    private int startedCounter;
    private int resumedCounter;
    private boolean pauseSent = true;
    private boolean stopSent = true;
    private Handler handler;
    private final Runnable delayedPauseRunnable = new Runnable() {
        @Override
        public void run() {
            dispatchPauseIfNeeded();
            dispatchStopIfNeeded();
        }
    };

    private ProcessLifecycleOwner() {
        registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    public static LifecycleOwner get() {
        return INSTANCE;
    }

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Called by ComponentActivity.onStart. */
    public static void activityStarted() {
        INSTANCE.onActivityStarted();
    }

    /** Called by ComponentActivity.onResume. */
    public static void activityResumed() {
        INSTANCE.onActivityResumed();
    }

    /** Called by ComponentActivity.onPause. */
    public static void activityPaused() {
        INSTANCE.onActivityPaused();
    }

    /** Called by ComponentActivity.onStop. */
    public static void activityStopped() {
        INSTANCE.onActivityStopped();
    }

    private void onActivityStarted() {
        startedCounter++;
        if (startedCounter == 1 && stopSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            stopSent = false;
        }
    }

    private void onActivityResumed() {
        resumedCounter++;
        if (resumedCounter == 1) {
            if (pauseSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                pauseSent = false;
            } else {
                handler().removeCallbacks(delayedPauseRunnable);
            }
        }
    }

    private void onActivityPaused() {
        // Clamped at zero here; the real class decrements both counters without a floor.
        resumedCounter = Math.max(0, resumedCounter - 1);
        if (resumedCounter == 0) {
            handler().postDelayed(delayedPauseRunnable, TIMEOUT_MS);
        }
    }

    private void onActivityStopped() {
        startedCounter = Math.max(0, startedCounter - 1);
        dispatchStopIfNeeded();
    }

    private void dispatchPauseIfNeeded() {
        if (resumedCounter == 0) {
            pauseSent = true;
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    private void dispatchStopIfNeeded() {
        if (startedCounter == 0 && pauseSent) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            stopSent = true;
        }
    }
}
