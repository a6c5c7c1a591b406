// Stand-in for androidx.work's PeriodicWorkRequest under its short name: a request to run the worker
// again and again, each interval (at least 15 minutes, as WorkManager allows); its builder is a_2.
package g3;

import androidx.work.ListenableWorker;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class o_2 extends v_2 {

    static final long MIN_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15);

    final long intervalMillis;

    o_2(Class<? extends ListenableWorker> workerClass, Set<String> tags, long intervalMillis) {
        super(workerClass, tags);
        this.intervalMillis = Math.max(MIN_INTERVAL_MILLIS, intervalMillis);
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public static final class a_2 extends v_2.a_2<o_2.a_2, o_2> {
        private final long intervalMillis;

        public a_2(Class<? extends ListenableWorker> workerClass, long repeatInterval, TimeUnit unit) {
            super(workerClass);
            this.intervalMillis = unit.toMillis(repeatInterval);
        }

        @Override
        a_2 self() {
            return this;
        }

        @Override
        o_2 build() {
            return new o_2(workerClass, tags, intervalMillis);
        }
    }
}
