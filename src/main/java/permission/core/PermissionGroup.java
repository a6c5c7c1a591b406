/*
 * Maps each runtime permission group to the system's group name, a string resource for its label
 * and the permissions it covers, all fixed at declaration. The constants are plain data, and
 * callers read the three public fields.
 */
package permission.core;

import android.Manifest;

import com.zennolix.fingerprint.protector.master.R;

/**
 * Runtime permission groups as the system settings screen shows them: the group's name, the label
 * the guide shows for it, and the permissions it holds. Phone and call log split at API 28, so
 * Phone_V8 holds both for older levels.
 */
public enum PermissionGroup
{
    Calendar( "android.permission-group.CALENDAR", R.string.permission_group_calendar,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR ),
    Camera( "android.permission-group.CAMERA", R.string.permission_group_camera,
            Manifest.permission.CAMERA ),
    Contacts( "android.permission-group.CONTACTS", R.string.permission_group_contacts,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS ),
    Location( "android.permission-group.LOCATION", R.string.permission_group_location,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION ),
    Microphone( "android.permission-group.MICROPHONE", R.string.permission_group_microphone,
            Manifest.permission.RECORD_AUDIO ),
    Message( "android.permission-group.SMS", R.string.permission_group_message,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS ),
    Storage( "android.permission-group.STORAGE", R.string.permission_group_storage,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE ),
    /**
     * Phone_V9 and Phone_V8 carry the same group name and label, so a lookup by groupName alone
     * cannot tell them apart; declaration order puts Phone_V9 first in values().
     */
    Phone_V9( "android.permission-group.PHONE", R.string.permission_group_phone,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP ),
    CallLog_V9( "android.permission-group.CALL_LOG", R.string.permission_group_call_log,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.PROCESS_OUTGOING_CALLS ),
    /**
     * POST_NOTIFICATIONS and the READ_MEDIA permissions below exist only from API 33 (Android 13),
     * so these two groups apply on that level and later.
     */
    Notification( "android.permission-group.NOTIFICATIONS", R.string.permission_group_notification,
            Manifest.permission.POST_NOTIFICATIONS ),
    Media( "android.permission-group.READ_MEDIA_VISUAL", R.string.permission_group_media,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO ),
    /**
     * Repeats the call-log permissions of CallLog_V9 inside the phone group and leaves out
     * READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS, which start at API 26.
     */
    Phone_V8( "android.permission-group.PHONE", R.string.permission_group_phone,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS );

    public final String   groupName;
    public final int      labelResId;
    public final String[] permissions;

    /**
     * The varargs array is kept as the permissions field without copying, in the order listed, so
     * Calendar yields two entries and Message five.
     */
    PermissionGroup( String groupName, int labelResId, String... permissions )
    {
        this.groupName = groupName;
        this.labelResId = labelResId;
        this.permissions = permissions;
    }
}
