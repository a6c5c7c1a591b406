// Stand-in for androidx.work's WorkRequest under its short name: which worker class to run, with its
// tags; its builder a_2 takes a() a tag and b() builds.
package g3;

import androidx.work.ListenableWorker;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class v_2 {

    final Class<? extends ListenableWorker> workerClass;
    final Set<String> tags;

    v_2(Class<? extends ListenableWorker> workerClass, Set<String> tags) {
        this.workerClass = workerClass;
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
    }

    public Class<? extends ListenableWorker> getWorkerClass() {
        return workerClass;
    }

    public Set<String> getTags() {
        return tags;
    }

    public abstract static class a_2<B extends a_2<B, W>, W extends v_2> {
        final Class<? extends ListenableWorker> workerClass;
        final Set<String> tags = new LinkedHashSet<>();

        a_2(Class<? extends ListenableWorker> workerClass) {
            this.workerClass = workerClass;
            tags.add(workerClass.getName());
        }

        abstract B self();

        abstract W build();

        /** addTag. */
        public final B a(String tag) {
            tags.add(tag);
            return self();
        }

        /** build. */
        public final W b() {
            return build();
        }
    }
}
