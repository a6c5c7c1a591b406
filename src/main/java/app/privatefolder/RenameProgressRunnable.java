/*
 * Carries one progress step as a Runnable; when run it passes processed and total, for example 3
 * and 10, straight to onProgress, with no other state read at run time.
 */
package app.privatefolder;

import app.privatefolder.VaultTask.ExtendedImportCallback;

/**
 * Posted to the app instance after a file was renamed into the vault, with the counts fixed when
 * posted. Nothing is sent when callback is null.
 */
public class RenameProgressRunnable implements Runnable {
    public final ExtendedImportCallback callback;
    public final int processed;
    public final int total;

    public RenameProgressRunnable(ExtendedImportCallback callback, int processed, int total) {
        this.callback = callback;
        this.processed = processed;
        this.total = total;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onProgress(processed, total);
        }
    }
}
