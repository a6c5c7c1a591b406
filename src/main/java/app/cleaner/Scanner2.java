/*
 * One scan method taking a session listener, plus an empty Callback marker.
 */
package app.cleaner;

import apk.scan.ScanSession;

public interface Scanner2 {
    public interface Callback {
    }

    void scan(ScanSession.Worker.SessionListener listener);
}
