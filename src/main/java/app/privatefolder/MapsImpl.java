/*
 * Wraps an error message and a callback as a Runnable so the failure can be posted and later
 * handed to onError; a null callback makes it do nothing.
 */
package app.privatefolder;

import app.privatefolder.VaultTask.ExtendedImportCallback;

/**
 * Posted to the app instance when hiding failed for every file: the callback gets the message.
 */
public class MapsImpl implements Runnable {
    public final ExtendedImportCallback callback;
    public final String message;

    public MapsImpl(ExtendedImportCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onError(message);
        }
    }
}
