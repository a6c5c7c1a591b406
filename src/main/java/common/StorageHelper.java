/*
 * Returns the absolute path of the shared Pictures directory, as given by Environment.
 */
package common;

import android.os.Environment;

/**
 * Public folders of the shared storage.
 */
public final class StorageHelper {
    private StorageHelper() {
    }

    /** The shared Pictures folder, where vault files without a known origin go back to. */
    public static String getPublicDirPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }
}
