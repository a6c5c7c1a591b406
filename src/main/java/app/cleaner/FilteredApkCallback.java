/*
 * Second-pass callback for ApkScanner: it processes a found file only when its path is not already
 * in owner.seenPaths, so files from the first pass are not counted twice. Cancellation is read
 * from the session listener.
 */
package app.cleaner;

import mireria.scan.NamedSize;
import apk.scan.ScanSession;

public final class FilteredApkCallback implements apk.scan.ScanCallback {
    
    public final Scanner2.Callback callback;
    public final ApkScanner owner;
    
    public FilteredApkCallback(ApkScanner owner, ScanSession.Worker.SessionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public boolean isCancelled() {
        return ((ScanSession.Worker.SessionListener) callback).isCancelled();
    }
    
    @Override
    public void onApkFound(NamedSize item) {
        if (!owner.seenPaths.contains(item.name)) {
            ApkScanner.processApk(owner, item, callback);
        }
    }
}
