package apk.scan;

import mireria.scan.NamedSize;

/**
 * An interface intended to be used in joint with {@link ApkUtils#scanApks(File[], ScanCallback, int)}
 * to find all .apk files in a given directory
 */
public interface ScanCallback
{
    /**
     * Called whenever a new apk is found running a scan request
     *
     * @param named_size the path and size of this apk
     */
    void onApkFound(NamedSize named_size);

    /**
     * Checks if the current scan request is cancelled
     *
     * @return is scan cancelled
     */
    boolean isCancelled();
}
