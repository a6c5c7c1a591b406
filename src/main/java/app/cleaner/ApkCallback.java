/*
 * First-pass callback for ApkScanner: each found file goes through processApk, and then its path
 * is added to seenPaths whether or not it was reported, so the second pass skips it. Cancellation
 * is read from the session listener.
 */
package app.cleaner;

import mireria.scan.NamedSize;
import apk.scan.ScanSession;

public final class ApkCallback implements apk.scan.ScanCallback {
    
    public final Scanner2.Callback callback;
    public final ApkScanner owner;
    
    public ApkCallback(ApkScanner owner, ScanSession.Worker.SessionListener callback) {
        this.owner = owner;
        this.callback = callback;
    }
    
    @Override
    public boolean isCancelled() {
        return ((ScanSession.Worker.SessionListener) callback).isCancelled();
    }
    
    @Override
    public void onApkFound(NamedSize item) {
        ApkScanner.processApk(owner, item, callback);
        owner.seenPaths.add(item.name);
    }
}
