// Stand-in for androidx.work.OneTimeWorkRequest: a request to run a worker class once.
package androidx.work;

public final class OneTimeWorkRequest extends WorkRequest {
    OneTimeWorkRequest(Class<? extends ListenableWorker> workerClass) {
        super(workerClass);
    }

    public static OneTimeWorkRequest from(Class<? extends ListenableWorker> workerClass) {
        return new Builder(workerClass).build();
    }

    /**
     * This Builder sets no constraints, delay or input, unlike WorkManager's.
     */
    public static final class Builder {
        private final Class<? extends ListenableWorker> mWorkerClass;

        public Builder(Class<? extends ListenableWorker> workerClass) {
            mWorkerClass = workerClass;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(mWorkerClass);
        }
    }
}
