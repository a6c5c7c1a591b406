// Stand-in for androidx.work's OneTimeWorkRequest under its short name: d() a request to run the worker
// once (from).
package g3;

import androidx.work.ListenableWorker;

import java.util.Collections;

public final class l_2 extends v_2 {

    l_2(Class<? extends ListenableWorker> workerClass) {
        super(workerClass, Collections.singleton(workerClass.getName()));
    }

    public static l_2 d(Class<? extends ListenableWorker> workerClass) {
        return new l_2(workerClass);
    }
}
