/*
 * Launches the runtime-permission request activity and receives its answer through a local
 * broadcast. A caller registers the receiver, then calls requestPermissions with a callback; the
 * activity later broadcasts the package-prefixed RUNTIME_PERMISSION_RESULT action, and the boolean
 * extra from that broadcast reaches the callback. unregister drops both the receiver and the
 * callback. Also maps a permission string to its PermissionGroup for the running API level.
 */
package permission.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.zenberix.BVDynamicPermissionRequestActivity;

import java.util.Arrays;
import java.util.List;

import broadcast.LocalBroadcaster;
import util.IntentHelper;

public final class PermissionRequester
{
    public final Context         context;
    /**
     * Passed to the request activity as key_from_activity.
     */
    public final int             fromActivity;
    /**
     * Set by requestPermissions and cleared by unregister; broadcasts that arrive while it is null
     * are ignored.
     */
    public       ResultCallback  callback;
    /**
     * Prevents the same receiver from being registered or unregistered twice.
     */
    public       boolean         receiverRegistered = false;
    public final ResultReceiver resultReceiver = new ResultReceiver();

    public class ResultReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive( Context context, Intent intent )
        {
            PermissionRequester _this = PermissionRequester.this;
            if( _this.callback == null || intent == null )
            {
                return;
            }
            // The result defaults to false when the extra is absent, so a broadcast without it
            // reports denial.
            boolean result = intent.getBooleanExtra( "permission_request_result", false );
            List<String> grantedPermissions = intent.getStringArrayListExtra( "granted_runtime_permission" );
            List<String> deniedPermissions = intent.getStringArrayListExtra( "denied_runtime_permission" );
            _this.callback.onResult( result );
        }
    }

    public PermissionRequester( Context context, int fromActivity )
    {
        this.context = context;
        this.fromActivity = fromActivity;
    }

    /**
     * Walks the groups for the current API level in array order and returns the first one whose
     * list contains the string, so a permission listed in two groups resolves to the earlier
     * group.
     */
    public static PermissionGroup findPermissionGroup( String permission )
    {
        PermissionGroup[] groups;
        // API 33 and up adds Notification; API 27 to 32 use the V9 phone and call-log groups plus
        // Media; API 26 and below use Phone_V8 only.
        if( Build.VERSION.SDK_INT >= 33 )
        {
            groups = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V9,
                    PermissionGroup.CallLog_V9,
                    PermissionGroup.Notification,
                    PermissionGroup.Media
            };
        }
        else if( Build.VERSION.SDK_INT > 26 )
        {
            groups = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V9,
                    PermissionGroup.CallLog_V9,
                    PermissionGroup.Media
            };
        }
        else
        {
            groups = new PermissionGroup[]{
                    PermissionGroup.Calendar,
                    PermissionGroup.Camera,
                    PermissionGroup.Contacts,
                    PermissionGroup.Location,
                    PermissionGroup.Microphone,
                    PermissionGroup.Message,
                    PermissionGroup.Storage,
                    PermissionGroup.Phone_V8
            };
        }
        for( PermissionGroup group : groups )
        {
            List<String> permissions = Arrays.asList( group.permissions );
            if( permissions.contains( permission ) )
            {
                return group;
            }
        }
        // An unknown permission throws instead of returning null, so callers must pass only
        // permissions that appear in these groups.
        throw new IllegalArgumentException( IntentHelper.concat( "No permission group found for this permission: ", permission ) );
    }

    /**
     * Returns true for an empty array; 0 is PackageManager.PERMISSION_GRANTED, so any other result
     * for any entry fails the whole check.
     */
    public final boolean hasAllPermissions( String[] permissions )
    {
        for( String permission : permissions )
        {
            if( ContextCompat.checkSelfPermission( context, permission ) != 0 )
            {
                return false;
            }
        }
        return true;
    }

    /**
     * After this, register alone delivers nothing until requestPermissions stores a new callback.
     */
    public final void unregister()
    {
        if( receiverRegistered )
        {
            LocalBroadcaster.getInstance( context ).unregisterReceiver( resultReceiver );
            callback = null;
            receiverRegistered = false;
        }
    }

    /**
     * Must be called before the request activity answers, or its broadcast is missed; repeated
     * calls register the receiver only once.
     */
    public final void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction( context.getPackageName() + ".RUNTIME_PERMISSION_RESULT" );
        if( !receiverRegistered )
        {
            LocalBroadcaster.getInstance( context ).registerReceiver( resultReceiver, filter );
            receiverRegistered = true;
        }
    }

    /**
     * The permission strings go under key_permission_groups. The callback is stored after
     * startActivity returns, and the result reaches it later through the registered receiver.
     */
    public final void requestPermissions( String[] permissions, ResultCallback callback, boolean useTransparentMode )
    {
        Intent intent = new Intent( this.context, com.zenberix.BVDynamicPermissionRequestActivity.class );
        intent.putExtra( "key_from_activity", this.fromActivity );
        intent.putExtra( "key_permission_groups", permissions );
        intent.putExtra( "background_color", 0 );
        intent.putExtra( "show_suggestion_dialog", true );
        intent.putExtra( "transparent_mode", useTransparentMode );
        String title = null;
        if( !TextUtils.isEmpty( title ) )
        {
            intent.putExtra( "suggest_dialog_title", title );
        }
        String message = null;
        if( !TextUtils.isEmpty( message ) )
        {
            intent.putExtra( "suggest_dialog_message", message );
        }
        // From an Activity the launch stays in the caller's task with transition animations turned
        // off; any other context needs FLAG_ACTIVITY_NEW_TASK, because startActivity from a
        // non-activity context throws without it.
        if( this.context instanceof Activity )
        {
            this.context.startActivity( intent );
            ( (Activity) this.context ).overridePendingTransition( 0, 0 );
        }
        else
        {
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            this.context.startActivity( intent );
        }
        this.callback = callback;
    }

    /**
     * Receives only the overall boolean from the result broadcast.
     */
    public interface ResultCallback
    {
        void onResult( boolean result );
    }
}
