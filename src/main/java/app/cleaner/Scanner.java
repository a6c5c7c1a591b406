/*
 * A marker interface whose nested Callback adds item, byte and cancel reporting to
 * Scanner2.Callback.
 */
package app.cleaner;

import junk.JunkFile;

/**
 * What a scan pass reports to: ScanSession's listener collects the items and bytes of one
 * category.
 */
public interface Scanner {
    interface Callback extends Scanner2.Callback {
        void addItem(JunkFile file);

        void addBytes(long bytes);

        boolean isCancelled();
    }
}
