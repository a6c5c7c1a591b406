// Stand-in for androidx.work.Configuration: the executor WorkManager runs workers on. An
// Application that is a Configuration.Provider gives WorkManager its configuration.
package androidx.work;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This stub's Configuration holds only the worker executor; WorkManager's also carries a task
 * executor, worker factory and logging level.
 */
public final class Configuration {
    private final Executor mExecutor;

    Configuration(Builder builder) {
        mExecutor = builder.mExecutor != null ? builder.mExecutor : defaultExecutor();
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    static Executor defaultExecutor() {
        int threads = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));
        AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread thread = new Thread(r, "WM.task-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
        return Executors.newFixedThreadPool(threads, factory);
    }

    public static final class Builder {
        Executor mExecutor;

        public Builder() {
        }

        public Builder setExecutor(Executor executor) {
            mExecutor = executor;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }

    public interface Provider {
        Configuration getWorkManagerConfiguration();
    }
}
