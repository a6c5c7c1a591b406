package permission.core;

import android.content.Context;

/**
 * Checks a permission state again a limited number of times, for ROMs whose settings screens take
 * a moment to apply a change after the user returns.
 */
public final class RetryCheck
{
    public final int             maxAttempts;
    public final VendorAdapter   adapter;
    public final PermissionState state;
    public       int             attempts;

    public RetryCheck( int maxAttempts, VendorAdapter adapter, PermissionState state )
    {
        this.maxAttempts = maxAttempts;
        this.adapter = adapter;
        this.state = state;
    }

    /**
     * Counts one attempt and reads the status; false once the attempts are used up or the
     * permission is granted (status 1), so callers stop polling.
     */
    public boolean shouldRetry( Context context )
    {
        if( attempts >= maxAttempts )
        {
            return false;
        }
        attempts++;
        return adapter.checkStatus( state.permissionId, context ) != 1;
    }
}
