package app.cleaner;

import junk.MiscJunk;
import mireria.scan.NamedSize;
import apk.scan.ScanSession;

/**
 * Collects every file the media scan reports into one MiscJunk. Each size is added both to the
 * item and to the tracker's running total.
 */
public final class ScanCallback implements apk.scan.ScanCallback {
    
    public final MiscJunk result;
    public final Scanner2.Callback callback;
    
    public ScanCallback(MiscJunk result, ScanSession.Worker.SessionListener callback) {
        this.result = result;
        this.callback = callback;
    }
    
    @Override
    public boolean isCancelled() {
        // The cast needs the stored callback to be a SessionListener, which is the only type the
        // constructor accepts.
        return ((ScanSession.Worker.SessionListener) callback).isCancelled();
    }
    
    @Override
    public void onApkFound(NamedSize info) {
        long length = info.length;
        result.paths.add(info.name);
        result.size.addAndGet(length);
        ((ScanSession.Worker.SessionListener) callback).addBytes(length);
    }
}
