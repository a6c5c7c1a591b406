package app.cleaner;

import items.CleanItem;
import mireria.scan.NamedSize;
import scan.FileScanCallback;
import apk.scan.ScanSession;

/**
 * Collects every file the media scan reports into one CleanItem. Each size is added both to the
 * item and to the tracker's running total.
 */
public final class ScanCallback implements FileScanCallback {
    
    public final CleanItem result;
    public final Scanner2.Callback callback;
    
    public ScanCallback(CleanItem result, ScanSession.Worker.SessionListener callback) {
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
        result.bytes.addAndGet(length);
        ((ScanSession.Worker.SessionListener) callback).addBytes(length);
    }
}
