/*
 * Each field copies an R.array id, so reading it here or through StringArrays gives the same value
 * as R.array.
 */
package res;

import com.zennolix.fingerprint.protector.master.R;

/**
 * The app's array resources under the names the code reads them by.
 * Other holders of the same kind extend this class, so every name resolves to one resource.
 */
public class ArrayRes {
    protected ArrayRes() {
    }

    /**
     * These are ids, not arrays; the contents come from Resources.getStringArray or
     * obtainTypedArray.
     */
    public static final int logo_types = R.array.logo_types;
    public static final int night_modes = R.array.night_modes;
    public static final int refresh_intervals = R.array.refresh_intervals;
    public static final int sync_modes = R.array.sync_modes;
    public static final int theme_entries = R.array.theme_entries;
    public static final int updateIntervals = R.array.updateIntervals;
}
