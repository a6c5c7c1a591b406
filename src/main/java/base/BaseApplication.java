/*
 * Keeps process-wide state in statics: the running application, a lazily built AppComponent and a
 * Handler on the main Looper. Every context accessor and nested holder goes through getAppContext,
 * and every handler accessor returns the same mainHandler, so any of them can be used in place of
 * another. onCreate has to run before getInstance or a context accessor gives anything but null.
 */
package base;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.inject.AppComponent;
import app.inject.DaggerAppComponent;

/**
 * The application base of LockApplication and BrowserApplication: it keeps the application
 * context, a handler on the main thread, and the browser's object graph (AppComponent), and gives
 * static access to them under the names the callers use.
 */
public class BaseApplication extends Application {
    /**
     * Set in onCreate and null until then, which getAppContext turns into a null context.
     */
    public static BaseApplication app;
    /**
     * volatile, so the double-checked read in getInstance sees a fully built graph.
     */
    public static volatile AppComponent component;
    /**
     * Created when the class loads, bound to the main Looper, so posted work runs on the main
     * thread whichever thread posts it.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Static access: context and main-thread handler. */
    public static final Companion Companion = new Companion();
    /**
     * instance and contextHolder are the very same object as Companion.
     */
    public static final Companion instance = Companion;
    public static final Companion contextHolder = Companion;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Clearing any graph set before onCreate makes the next getInstance build one from this
        // application.
        component = null; // the graph belongs to this application
    }

    /** The browser's object graph, built on first use. */
    public static AppComponent getInstance() {
        // Double-checked: the first read skips the lock once the graph exists, and the second
        // check inside the lock stops two threads from both building it.
        if (component == null) {
            synchronized (BaseApplication.class) {
                if (component == null) {
                    // Built from app, so it relies on onCreate having run.
                    component = DaggerAppComponent.factory().create(app);
                }
            }
        }
        return component;
    }

    /** The application context; null before the application is created. */
    public static Context getAppContext() {
        return app != null ? app.getApplicationContext() : null;
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static Context appContext() {
        return getAppContext();
    }

    public static class Companion {
        public Context getAppContext() {
            return BaseApplication.getAppContext();
        }

        public Context getContext() {
            return BaseApplication.getAppContext();
        }

        /** Handler of the main thread. */
        public Handler getInstance() {
            return mainHandler;
        }

        public Handler getAppInstance() {
            return mainHandler;
        }

        public Handler getDispatcher() {
            return mainHandler;
        }
    }

    public static class ContextHolder {
        public static Context get() {
            return BaseApplication.getAppContext();
        }

        public static Context getContext() {
            return BaseApplication.getAppContext();
        }
    }

    public static class Holder {
        public static Context getContext() {
            return BaseApplication.getAppContext();
        }
    }

    public static class Services {
        /**
         * One shared MainThread, returned to every caller of eventBus.
         */
        public static final MainThread MAIN = new MainThread();

        public static Context context() {
            return BaseApplication.getAppContext();
        }

        /** Posts events (runnables) to the main thread. */
        public static MainThread eventBus() {
            return MAIN;
        }
    }

    public static class MainThread {
        /** Runs the event on the main thread. */
        public void p(Runnable event) {
            // post only queues the event; it runs later even when called from the main thread.
            mainHandler.post(event);
        }
    }
}
