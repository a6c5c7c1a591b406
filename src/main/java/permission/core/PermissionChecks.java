/*
 * Static checks for two permission IDs made through the device's vendor adapter. Each
 * PermissionState is created lazily and cached in a static field. Also offers a shortcut that
 * opens usage-access settings through the helper activity.
 */
package permission.core;

import android.app.Activity;
import android.content.Context;

public final class PermissionChecks
{
    public static final int[]    levels         = { 4, 3, 2, 1 };
    public static       PermissionState primaryState;
    public static       PermissionState secondaryState;

    public static boolean isPrimaryGranted( Context context )
    {
        if( primaryState == null )
        {
            primaryState = VendorAdapterProvider.get().createState( 15 );
        }
        PermissionState permissionState = primaryState;
        int status = permissionState.getStatus( context );
        // Status 1 means granted outright; -1 falls back to the flag stored in preferences by
        // isMarkedChecked, and any other status means not granted.
        if( status == 1 )
        {
            return true;
        }
        return status == -1 && permissionState.isMarkedChecked( context );
    }

    public static boolean isSecondaryGranted( Context context )
    {
        if( secondaryState == null )
        {
            secondaryState = VendorAdapterProvider.get().createState( 8 );
        }
        PermissionState permissionState = secondaryState;
        int status = permissionState.getStatus( context );
        if( status == 1 )
        {
            return true;
        }
        return status == -1 && permissionState.isMarkedChecked( context );
    }

    public static void openUsageSettings( Activity activity )
    {
        // Passing true for fromActivity routes the request to BVPermissionRequestAutoCloseActivity
        // instead of opening Settings directly; the request code is 0.
        PermissionSettings.openUsageAccessSettings( activity, 0, true );
    }

}
