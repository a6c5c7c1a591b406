/*
 * An APK junk file with its package name, label and backup-folder flag.
 */
package junk;

/**
 * An APK file on the storage.
 */
public class ApkJunk extends ScanStatus {
    public String packageName;
    public String label;
    /**
     * The file lies in the app's own backup folder.
     */
    public boolean inBackup;
}
