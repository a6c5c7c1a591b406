/*
 * Carries the final figures of a hide run as one Runnable that can be posted to another thread.
 * When it runs, it passes the stored values unchanged to onResult.
 */
package app.privatefolder;

import java.util.Set;

import app.privatefolder.VaultTask.ExtendedImportCallback;

/**
 * Posted to the app instance when hiding ended: the paths moved, how many were done and how many
 * failed, an optional warning, and whether some sources still wait for a write permission.
 */
public class MapCapacityOps implements Runnable {
    public final ExtendedImportCallback callback;
    public final Set<String> movedPaths;
    public final int completed;
    public final int failed;
    public final String warning;
    public final boolean pending;

    public MapCapacityOps(ExtendedImportCallback callback, Set<String> movedPaths, int completed, int failed,
                          String warning, boolean pending) {
        this.callback = callback;
        // The set is stored as given, not copied, so later changes to it by the sender show up in
        // onResult.
        this.movedPaths = movedPaths;
        this.completed = completed;
        this.failed = failed;
        this.warning = warning;
        this.pending = pending;
    }

    @Override
    public void run() {
        // With a null callback the result is dropped without error.
        if (callback != null) {
            // As the hide screens read it: done, failed, the warning, and whether it must be shown
            // in a dialog (sources left behind).
            callback.onResult(movedPaths, completed, failed, warning, pending);
        }
    }
}
