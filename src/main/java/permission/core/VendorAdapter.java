package permission.core;

import android.content.Context;
import android.os.Build;

/**
 * Abstract base class for vendor-specific permission adaptation.
 *
 * <p>Each vendor subclass implements {@link #checkStatus(int, Context)} to return
 * the permission state for the given permission ID.</p>
 */
public abstract class VendorAdapter
{
    public abstract int checkStatus( int permissionId, Context context );

    /**
     * 2038 is TYPE_APPLICATION_OVERLAY, which overlays must use from API 26. 2010 is
     * TYPE_SYSTEM_ERROR for older levels.
     */
    public int getOverlayType()
    {
        if( Build.VERSION.SDK_INT >= 26 )
        {
            return 2038;
        }
        return 2010;
    }

    /**
     * Every state is built with its RetryCheck already attached.
     */
    public final PermissionState createState( int permissionId )
    {
        PermissionState state = new PermissionState( this, permissionId );
        state.retryCheck = new RetryCheck( 7, this, state );
        return state;
    }
}
