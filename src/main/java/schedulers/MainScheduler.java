/*
 * Supplies a process-wide scheduler that posts work to the main Looper with asynchronous messages.
 * The value is built by ig.a_2.d from a lambda at class initialization, and mainScheduler returns
 * ig.a_2.e applied to it.
 */
package schedulers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import kg.m_2;

public final class MainScheduler
{
    private static final m_2 mainSchedulerSupplier;
    
    static {
        mainSchedulerSupplier = ig.a_2.d(() -> defaultMainScheduler());
    }
    
    @SuppressLint("NewApi")
    private static m_2 createHandlerScheduler(final Looper looper, final boolean b) {
        return new HandlerScheduler(new Handler(looper), b);
    }
    
    private static m_2 defaultMainScheduler() {
        return MainSchedulerHolder.instance;
    }
    
    public static m_2 mainScheduler() {
        return ig.a_2.e(MainScheduler.mainSchedulerSupplier);
    }
    
    /**
     * By Java class initialization rules, the holder defers creating the Handler until
     * defaultMainScheduler first reads instance.
     */
    private static final class MainSchedulerHolder
    {
        static final m_2 instance;
        
        static {
            instance = MainScheduler.createHandlerScheduler(Looper.getMainLooper(), true);
        }
    }
}
