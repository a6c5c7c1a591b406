/*
 * Maps a permission id to an int status; the two ids it knows go straight to PermissionSettings
 * and their results pass through unchanged, so the values besides -1 are set there.
 */
package vendor;

import android.content.Context;

import permission.core.PermissionSettings;
import permission.core.VendorAdapter;

/**
 * The adapter for stock Android. Permission 8 is usage access and 15 all-files access; both are
 * read from the system. Any other id is unknown here and gives -1, which callers treat as "use the
 * stored checked flag".
 */
public class DefaultAdapter extends VendorAdapter
{
    public static final int USAGE_ACCESS     = 8;
    public static final int ALL_FILES_ACCESS = 15;

    @Override
    public int checkStatus( int permissionId, Context context )
    {
        switch( permissionId )
        {
            case USAGE_ACCESS:
                return PermissionSettings.hasUsageStatsAccess( context );
            case ALL_FILES_ACCESS:
                return PermissionSettings.hasAllFilesAccess();
            default:
                // Subclasses reuse this fallback too: ColorOsAdapter returns -1 for usage access
                // before calling here.
                return -1;
        }
    }
}
