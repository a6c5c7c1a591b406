/*
 * Each open method either hands the request to the auto-close request activity or builds a
 * Settings intent. It prefers an explicit settings component when that resolves and falls back to
 * the bare action, then shows a guide dialog through BVCommonGuideDialogActivity. The has methods
 * return int flags, 1 for granted and 0 otherwise.
 */
package permission.core;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.cyvolia.activity.BVCommonGuideDialogActivity;
import com.cyvolia.activity.BVPermissionRequestAutoCloseActivity;

import util.IntentHelper;

/**
 * Opens system Settings pages for special permissions and checks their state.
 *
 * <p>Covers permissions that cannot be requested via the standard {@code requestPermissions()} API:</p>
 * <ul>
 *   <li><b>Usage Access</b> ({@code android.settings.USAGE_ACCESS_SETTINGS})</li>
 *   <li><b>All Files Access</b> ({@code android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION})</li>
 *   <li><b>Notification Listener</b> — checked via the enabled listener packages</li>
 *   <li><b>Accessibility Service</b> — detected via {@code Settings.Secure} accessibility settings</li>
 * </ul>
 */
public final class PermissionSettings
{
    /**
     * When fromActivity is true, the whole flow goes to BVPermissionRequestAutoCloseActivity under
     * the "usage_stats" key and the method returns before any guide dialog is shown.
     */
    public static void openUsageAccessSettings( Activity activity, int requestCode, boolean fromActivity )
    {
        if( fromActivity )
        {
            BVPermissionRequestAutoCloseActivity.startPermissionRequest( activity, "usage_stats", requestCode );
            return;
        }
        try
        {
            Uri uri = Uri.parse( "package:" + activity.getPackageName() );
            Intent intent = new Intent( "android.settings.USAGE_ACCESS_SETTINGS", uri );
            // Targets the stock settings activity explicitly; canResolve decides whether that
            // component exists on this device.
            intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.Settings$AppUsageAccessSettingsActivity" ) );
            if( IntentHelper.canResolve( activity, intent ) )
            {
                startSettingsIntent( activity, intent, requestCode );
            }
            else
            {
                // The fallback keeps the package URI but lets the system choose the handler.
                startSettingsIntent( activity, new Intent( "android.settings.USAGE_ACCESS_SETTINGS", uri ), requestCode );
            }
        }
        catch( Exception e )
        {
            // If the launches above throw, one last attempt is made without the package URI, and a
            // failure of that attempt is swallowed too.
            try
            {
                startSettingsIntent( activity, new Intent( "android.settings.USAGE_ACCESS_SETTINGS" ), requestCode );
            }
            catch( Exception ignore )
            {
            }
        }
        // The guide dialog is launched even when every settings launch failed; API 29 and up
        // passes type 4, older versions type 3.
        if( Build.VERSION.SDK_INT >= 29 )
        {
            BVCommonGuideDialogActivity.launchWithDelay( 4, activity );
        }
        else
        {
            BVCommonGuideDialogActivity.launchWithDelay( 3, activity );
        }
    }

    /**
     * Looks up the app's own uid, which checkOpNoThrow needs; if the lookup fails, i stays -1 and
     * the result is 0. Mode 0 is AppOpsManager.MODE_ALLOWED, so the default mode and any other
     * mode count as no access.
     */
    public static int hasUsageStatsAccess( Context context )
    {
        int i = -1;
        try
        {
            i = context.getApplicationContext().getPackageManager().getApplicationInfo( context.getPackageName(), 0 ).uid;
        }
        catch( Exception ignore )
        {
        }
        if( i >= 0 )
        {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService( "appops" );
            if( appOpsManager != null && appOpsManager.checkOpNoThrow( "android:get_usage_stats", i, context.getPackageName() ) == 0 )
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns 1 only when this package appears among the enabled notification listener packages.
     */
    public static int hasNotificationListenerAccess( Context context )
    {
        String packageName = context.getPackageName();
        for( String str : NotificationManagerCompat.getEnabledListenerPackages( context ) )
        {
            if( str.equals( packageName ) )
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Below API 30 there is no all-files permission to grant, so the check reports 1.
     */
    public static int hasAllFilesAccess()
    {
        if( Build.VERSION.SDK_INT >= 30 )
        {
            return Environment.isExternalStorageManager() ? 1 : 0;
        }
        return 1;
    }

    /**
     * Uses the same component-then-action fallback as usage access, adding CATEGORY_DEFAULT to the
     * fallback intent; the guide dialog is launched only when no exception occurs, and any
     * exception is swallowed.
     */
    public static void openAllFilesAccessSettings( Activity activity, int requestCode, boolean fromActivity )
    {
        if( fromActivity )
        {
            BVPermissionRequestAutoCloseActivity.startPermissionRequest( activity, "manage_all_file", requestCode );
            return;
        }
        try
        {
            Uri uri = Uri.parse( "package:" + activity.getPackageName() );
            Intent intent = new Intent( "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri );
            intent.setComponent( new ComponentName( "com.android.settings", "com.android.settings.Settings$AppManageExternalStorageActivity" ) );
            if( IntentHelper.canResolve( activity, intent ) )
            {
                startSettingsIntent( activity, intent, requestCode );
            }
            else
            {
                Intent intent2 = new Intent( "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri );
                intent2.addCategory( Intent.CATEGORY_DEFAULT );
                startSettingsIntent( activity, intent2, requestCode );
            }
            BVCommonGuideDialogActivity.launchWithDelay( 4, activity );
        }
        catch( Exception ignore )
        {
        }
    }

    /**
     * A null intent is ignored; the result comes back to the activity's onActivityResult with
     * requestCode.
     */
    public static void startSettingsIntent( Activity activity, Intent intent, int requestCode )
    {
        if( intent == null )
        {
            return;
        }
        activity.startActivityForResult( intent, requestCode );
    }

    /**
     * Returns 1 when accessibility is on and the enabled-services string contains the package
     * name, compared case-insensitively; a missing setting yields 0.
     */
    public static int hasAccessibilityAccess( Context context )
    {
        String string;
        try
        {
            if( Settings.Secure.getInt( context.getContentResolver(), "accessibility_enabled" ) == 1 && ( string = Settings.Secure.getString( context.getContentResolver(), "enabled_accessibility_services" ) ) != null )
            {
                if( string.toLowerCase().contains( context.getPackageName().toLowerCase() ) )
                {
                    return 1;
                }
            }
        }
        catch( Settings.SettingNotFoundException ignore )
        {
        }
        return 0;
    }
}
