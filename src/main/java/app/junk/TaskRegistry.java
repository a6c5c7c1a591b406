/*
 * Lazily created, process-wide registry whose tasks map links each BaseAsyncTask id to a weak
 * reference to the task. Creation uses double-checked locking on the class.
 */
package app.junk;

import java.util.HashMap;

public final class TaskRegistry {

    public static TaskRegistry instance;
    public final HashMap tasks = new HashMap();

    public static TaskRegistry getInstance() {
        if (instance == null) {
            synchronized (TaskRegistry.class) {
                if (instance == null) {
                    instance = new TaskRegistry();
                }
            }
        }
        return instance;
    }
}
