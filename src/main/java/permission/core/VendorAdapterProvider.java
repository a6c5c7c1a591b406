/*
 * get returns the cached adapter once one exists; until then it tries each device test in turn and
 * caches the first adapter that matches. Only the opporom branch does extra work: it parses the
 * version string to set ColorOsAdapter.supported before caching the adapter.
 */
package permission.core;

import android.text.TextUtils;

import util.DeviceUtils;
import vendor.ColorOsAdapter;
import vendor.DefaultAdapter;
import vendor.EmuiAdapter;
import vendor.MiuiAdapter;
import vendor.OnePlusAdapter;
import vendor.SamsungAdapter;
import vendor.VivoAdapter;

/**
 * Singleton factory for vendor-specific permission adapters.
 *
 * <p>Detects the device ROM and returns the matching {@link VendorAdapter}. Samsung is
 * checked first, then OnePlus, MIUI, OPPO, Vivo and Huawei, with a default adapter
 * as the fallback.</p>
 *
 * <p>The adapter instance is cached in a static field for the lifetime of the process.
 * On OPPO devices the adapter's support flag is set from the ColorOS version.</p>
 */
public final class VendorAdapterProvider
{
    /**
     * Once this is set, later calls never run detection again.
     */
    public static VendorAdapter instance;

    public static VendorAdapter get()
    {
        if( instance != null )
        {
            return instance;
        }
        if( RomDetector.isSamsung() )
        {
            instance = new SamsungAdapter();
            return instance;
        }
        // The display id is lower-cased first, so the name matches in any capitalisation.
        String displayId = DeviceUtils.getSystemProperty( "ro.build.display.id" ).toLowerCase();
        if( displayId.contains( "oneplus" ) )
        {
            instance = new OnePlusAdapter();
            return instance;
        }
        // A non-empty version name is enough to choose this adapter.
        String miuiVersion = DeviceUtils.getSystemProperty( "ro.miui.ui.version.name" );
        if( !TextUtils.isEmpty( miuiVersion ) )
        {
            instance = new MiuiAdapter();
            return instance;
        }
        if( RomDetector.isOppo() )
        {
            ColorOsAdapter adapter = new ColorOsAdapter();
            // Compare the ColorOS version numbers part by part with 3.0.0
            try
            {
                // Strips every v and splits on dots, so "V3.1.2" becomes [3, 1, 2]; a non-numeric
                // part makes valueOf throw, and the catch then marks the adapter unsupported.
                String opporom = DeviceUtils.getSystemProperty( "ro.build.version.opporom" ).toLowerCase().replace( "v", "" );
                String[] parts = opporom.split( "\\." );
                int i = 0;
                while( true )
                {
                    if( i < parts.length )
                    {
                        Integer num = Integer.valueOf( parts[ i ] );
                        // The first part decides unless it equals 3: a 5 gives supported and a 2
                        // gives unsupported.
                        if( i == 0 )
                        {
                            if( num.intValue() != 3 )
                            {
                                adapter.supported = num.compareTo( 3 ) > 0;
                                instance = adapter;
                                return adapter;
                            }
                        }
                        else if( i == 1 && num.intValue() != 0 )
                        {
                            // With a major of 3, a non-zero minor decides: 3.1 is supported and a
                            // negative minor is not; a zero minor falls through to the patch
                            // check.
                            if( num.compareTo( 0 ) > 0 )
                            {
                                adapter.supported = true;
                                instance = adapter;
                                return adapter;
                            }
                            adapter.supported = false;
                            instance = adapter;
                            return adapter;
                        }
                        // Parts after index 1 are only counted here, not compared.
                        i++;
                    }
                    else
                    {
                        // Reached only for 3, 3.0 or 3.0.x: 3, 3.0 and 3.0.1 count as supported,
                        // while 3.0.0 counts as unsupported.
                        if( parts.length > 2 )
                        {
                            if( Integer.valueOf( parts[ 2 ] ).compareTo( 0 ) <= 0 )
                            {
                                adapter.supported = false;
                                instance = adapter;
                                return adapter;
                            }
                            adapter.supported = true;
                            instance = adapter;
                            return adapter;
                        }
                        adapter.supported = true;
                        instance = adapter;
                        return adapter;
                    }
                }
            }
            catch( Exception e )
            {
                // A parse failure still caches the adapter, but marked as unsupported.
                e.printStackTrace();
                adapter.supported = false;
                instance = adapter;
                return adapter;
            }
        }
        if( RomDetector.isVivo() )
        {
            instance = new VivoAdapter();
            return instance;
        }
        if( RomDetector.isEmui() )
        {
            instance = new EmuiAdapter();
            return instance;
        }
        instance = new DefaultAdapter();
        return instance;
    }
}
