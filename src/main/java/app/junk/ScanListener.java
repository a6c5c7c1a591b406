/*
 * Implements ScanRequest.ScanListener; the constructor keeps neither of its arguments.
 */
package app.junk;

import apk.scan.ScanRequest;

public class ScanListener implements ScanRequest.ScanListener {
    public ScanListener(MireRiaTask task, int n) {
    }
}
