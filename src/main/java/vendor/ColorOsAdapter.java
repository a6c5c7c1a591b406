/*
 * Answers -1 (unknown) for usage access while supported is false, its default, and hands every
 * other case, including usage access once supported is true, to the stock checks of
 * DefaultAdapter.
 */
package vendor;

import android.content.Context;

/**
 * ColorOS (OPPO). Versions up to 3.0.0 report usage access unreliably, so there the status is
 * unknown (-1) and callers fall back to the stored checked flag. VendorAdapterProvider sets
 * supported from the ROM version.
 */
public class ColorOsAdapter extends DefaultAdapter
{
    public boolean supported;

    @Override
    public int checkStatus( int permissionId, Context context )
    {
        if( !supported && permissionId == USAGE_ACCESS )
        {
            return -1;
        }
        return super.checkStatus( permissionId, context );
    }
}
