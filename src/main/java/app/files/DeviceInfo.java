/*
 * Reads the device manufacturer and display build strings on first request and stores them in a
 * shared SparseArray under fixed keys, so later calls return the stored value; it also exposes the
 * SDK level and a static flag with a setter and getter.
 */
package app.files;

import android.os.Build;
import android.util.SparseArray;

public class DeviceInfo {
    public static final int LEVEL_SDK = Build.VERSION.SDK_INT;
    public static boolean enabled = false;

    /**
     * Keys into the cache; each getter needs its own key so the two values never overwrite each
     * other.
     */
    private static final int ManufacturerIndex = 7;
    private static final int StringDisplayIndex = 6;
    public static final SparseArray<String> cache = new SparseArray<>();

    public static String getManufacturer() {
        String result = cache.get(ManufacturerIndex);
        if (result == null) {
            result = Build.MANUFACTURER;
            cache.put(ManufacturerIndex, result);
        }
        return result;
    }

    public static String getDisplay() {
        String result = cache.get(StringDisplayIndex);
        if (result == null) {
            result = Build.DISPLAY;
            cache.put(StringDisplayIndex, result);
        }
        return result;
    }


    public static void setEnabled(boolean enable) {
        DeviceInfo.enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
