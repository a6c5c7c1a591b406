/*
 * Device-family tests built from system properties read through DeviceUtils and from the Build
 * manufacturer, brand and model fields; VendorAdapterProvider uses them to pick an adapter.
 */
package permission.core;

import android.os.Build;
import android.text.TextUtils;

import util.DeviceUtils;

public class RomDetector
{
    public static boolean isEmui()
    {
        return !TextUtils.isEmpty( DeviceUtils.getSystemProperty( "ro.build.version.emui" ) ) || Build.MANUFACTURER.equalsIgnoreCase( "huawei" );
    }

    public static boolean isOppo()
    {
        return !TextUtils.isEmpty( DeviceUtils.getSystemProperty( "ro.build.version.opporom" ) );
    }

    public static boolean isSamsung()
    {
        return "samsung".equalsIgnoreCase( Build.MANUFACTURER ) || Build.BRAND.toLowerCase().contains( "samsung" );
    }

    public static boolean isVivo()
    {
        // The model test is case-sensitive, while the manufacturer test ignores case.
        return Build.MODEL.contains( "vivo" ) || Build.MANUFACTURER.equalsIgnoreCase( "vivo" );
    }
}
