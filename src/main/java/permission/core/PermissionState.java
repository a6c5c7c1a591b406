/*
 * Pairs a permission ID with the vendor adapter that reports its status, and reads a per-ID
 * checked flag from the permission_lib preferences.
 */
package permission.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PermissionState
{
    public final VendorAdapter adapter;
    public final int           permissionId;
    public       RetryCheck    retryCheck;

    public PermissionState( VendorAdapter adapter, int permissionId )
    {
        this.adapter = adapter;
        this.permissionId = permissionId;
    }

    public final boolean isMarkedChecked( Context context )
    {
        // The key is the prefix followed by the ID, for example permission_checked15 for ID 15; a
        // missing key reads as false.
        String str = "permission_checked" + this.permissionId;
        SharedPreferences sharedPreferences = context.getSharedPreferences( "permission_lib", 0 );
        if( sharedPreferences == null )
        {
            return false;
        }
        return sharedPreferences.getBoolean( str, false );
    }

    public final int getStatus( Context context )
    {
        return this.adapter.checkStatus( this.permissionId, context );
    }
}
