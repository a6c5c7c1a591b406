/*
 * Carries one progress snapshot to the import callback for the DocumentFile rename branch. It
 * holds the processed and total pair captured when it was built and passes it to onProgress unless
 * the callback is null.
 */
package app.privatefolder;

import app.privatefolder.VaultTask.ExtendedImportCallback;
import app.privatefolder.VaultTask.ImportCallback;

public class ProgressUpdateRunnable implements Runnable {

    public final ExtendedImportCallback callback;
    public final int processed;
    public final int total;

    public ProgressUpdateRunnable(ExtendedImportCallback callback, int processed, int total) {
        this.callback = callback;
        this.processed = processed;
        this.total = total;
    }

    @Override
    public void run() {
        ImportCallback cb = callback;
        if (cb != null) {
            cb.onProgress(processed, total);
        }
    }
}
