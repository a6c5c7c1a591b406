/*
 * Go-between activity that asks for a set of runtime permissions and reports the outcome as a
 * local broadcast. If every permission is already held, it reports success at once. Otherwise it
 * shows a suggestion dialog, or asks directly, and requestOrOpenSettings chooses between the
 * system prompt and the app's settings page. Denials the system will no longer prompt for are
 * recorded per permission group in the "runtime_permission" preferences. The next request for that
 * group then goes to settings, with the guide activity on top. finishWithResult sends the
 * broadcast, clears those flags on success and ends the activity.
 */
package com.zenberix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.protector.master.R;
import com.dialog.BaseActivity;
import com.dialog.DialogSupport.BaseDialogFragment;
import com.dialog.DialogSupport.DialogBuilder;
import permission.core.PermissionGroup;
import permission.core.PermissionRequester;
import broadcast.LocalBroadcaster;
import util.IntentHelper;
import res.LayoutIds;
import res.ResourceUtils;
import res.StringIds;
import res.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 请求运行时权限的中转 Activity 实现
 */
public class BVDynamicPermissionRequestActivity extends BaseActivity {
    public String suggestTitle;
    public String suggestMessage;
    /**
     * One request code covers both the system permission prompt and the settings screen, so both
     * result callbacks check for it.
     */
    private static final int REQUEST_CODE = 11145;
    public String[] permissions;
    /**
     * Passed on as a string resource id. The suggestion dialog uses it for its default title and
     * inside its default message.
     */
    public int fromActivity;

    public ArrayList grantedPermissions;
    public ArrayList deniedPermissions;

    @Override
    public final void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        permissions = intent.getStringArrayExtra("key_permission_groups");
        fromActivity = intent.getIntExtra("key_from_activity", 0);
        if (permissions == null) {
            return;
        }

        grantedPermissions = new ArrayList();
        deniedPermissions = new ArrayList();

        boolean isRequest = false;
        for (String str : permissions) {
            // 0 is PERMISSION_GRANTED, so any permission not yet held means a request is needed.
            if (ContextCompat.checkSelfPermission(this, str) != 0) {
                isRequest = true;
            }
        }

        // Everything is already granted, so all names go in the granted list and success is
        // reported without showing any UI.
        if (!isRequest) {
            grantedPermissions.addAll(Arrays.asList(permissions));
            finishWithResult(true);
            return;
        }

        boolean transparent = intent.getBooleanExtra("transparent_mode", false);
        // In transparent mode the content layout is hidden and the root gets a transparent
        // background, so only the dialog or system prompt is visible.
        if (!transparent) {
            setTheme(R.string.fab_transformation_scrim_behavior);
        }
        setContentView(LayoutIds.activity_permission_request);
        int backgroundColor = intent.getIntExtra("background_color", 0);
        // 0 means no colour was supplied, so the layout keeps its own background.
        if (backgroundColor != 0) {
            findViewById(ViewIds.root_layout).setBackgroundColor(backgroundColor);
        }

        if (!transparent) {
            new ArrayList<>();
        } else {
            findViewById(ViewIds.content_layout).setVisibility(View.GONE);
            findViewById(ViewIds.root_layout).setBackgroundColor(ContextCompat.getColor(this, ResourceUtils.transparent_background));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("suggest_dialog_title"))) {
            suggestTitle = getIntent().getStringExtra("suggest_dialog_title");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("suggest_dialog_message"))) {
            suggestMessage = getIntent().getStringExtra("suggest_dialog_message");
        }
        // Request runtime permission with suggest dialog.
        if (getIntent().getBooleanExtra("show_suggestion_dialog", true)) {
            SuggestDialogFragment dialogFragment;
            // Empty strings are passed as null so the dialog falls back to its resource-based
            // title and message.
            if (TextUtils.isEmpty(suggestTitle) && TextUtils.isEmpty(suggestMessage)) {
                dialogFragment = SuggestDialogFragment.newInstance(this, fromActivity, null, null);
            } else {
                dialogFragment = SuggestDialogFragment.newInstance(this, fromActivity, suggestTitle, suggestMessage);
            }
            // Not cancelable, so the dialog ends only through its two buttons, and each of them
            // leads to finishWithResult.
            dialogFragment.setCancelable(false);
            dialogFragment.showDialog(this,
                            "SuggestGrantRuntimePermissionDialogFragment");
            // Or request runtime permission directly.
        } else {
            requestOrOpenSettings();
        }
    }

    /**
     * If any requested permission's group is flagged as always denied, the system would not show
     * its prompt again. The app's details settings page is opened for a result instead. After 500
     * ms the guide activity is started with the groups of all requested permissions, so it appears
     * over the settings page. Only the first flagged permission triggers this, because of the
     * break. When nothing is flagged, the normal runtime prompt is shown for the whole array.
     */
    public final void requestOrOpenSettings() {
        // Request runtime permission.
        boolean goSetting = false;
        for (String perm : this.permissions) {
            String perm_group_name = PermissionRequester.findPermissionGroup(perm).groupName;
            String str = IntentHelper.concat("choose_alw_denied_", perm_group_name);
            SharedPreferences preferences = getSharedPreferences("runtime_permission", 0);
            if (preferences != null && preferences.getBoolean(str, false)) {
                goSetting = true;
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getPackageName(), null));
                localIntent.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResultSafely(this, localIntent, REQUEST_CODE);
                // ArrayList is Serializable, so the list can go in as an extra that the guide
                // activity reads back with getSerializableExtra.
                final ArrayList<PermissionGroup> permissionGroups = new ArrayList<>();
                for (String p : this.permissions) {
                    PermissionGroup group = PermissionRequester.findPermissionGroup(p);
                    permissionGroups.add(group);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        Activity activity = BVDynamicPermissionRequestActivity.this;
                        Intent intent = new Intent(activity, BVDynamicPermissionGuideActivity.class);
                        intent.putExtra("permission_groups", permissionGroups);
                        activity.overridePendingTransition(0, 0);
                        activity.startActivity(intent);
                    }
                }, 500L);
                break;
            }
        }
        if (!goSetting) {
            ActivityCompat.requestPermissions(this, this.permissions, REQUEST_CODE);
        }
    }

    /**
     * Suggestion dialog shown before the permission request. It keeps a direct reference to the
     * request activity so its buttons can drive that activity's flow.
     */
    public static class SuggestDialogFragment extends BaseDialogFragment<BVDynamicPermissionRequestActivity> {
        BVDynamicPermissionRequestActivity requestActivity;

        public SuggestDialogFragment( BVDynamicPermissionRequestActivity activity) {
            super();
            requestActivity = activity;
        }

        /**
         * The title resource id is always stored. The custom title and message are stored only
         * when not empty, so onCreateDialog can tell a missing text from a supplied one.
         */
        public static SuggestDialogFragment newInstance(BVDynamicPermissionRequestActivity activity,
            int fromTitleId, String titleText, String customText) {
            SuggestDialogFragment dialog = new SuggestDialogFragment(activity);
            Bundle args = new Bundle();
            args.putInt("arg_key_title", fromTitleId);
            if (!TextUtils.isEmpty(titleText)) {
                args.putString("arg_key_dialog_title", titleText);
            }
            if (!TextUtils.isEmpty(customText)) {
                args.putString("arg_key_dialog_message", customText);
            }
            dialog.setArguments(args);
            return dialog;
        }

        @Override public final Dialog onCreateDialog(Bundle bundle) {
            int fromTitleId = t0().getInt("arg_key_title");
            // The text of the title resource is both the fallback title and the argument formatted
            // into the default message.
            String appName = getString(fromTitleId);
            String defaultMessage = getString(StringIds.suggest_permission_message, getString(fromTitleId));
            String title = t0().getString("arg_key_dialog_title");
            if(t0().getString("arg_key_dialog_title") != null) {
                title = t0().getString("arg_key_dialog_title");
            }
            String summary = t0().getString("arg_key_dialog_message");
            if(t0().getString("arg_key_dialog_message") != null) {
                summary = t0().getString("arg_key_dialog_message");
            }
            DialogBuilder dialog = new DialogBuilder(p0());
            // Empty or missing custom texts fall back to the resource-based title and message.
            dialog.title = TextUtils.isEmpty(title) ? appName : title;
            dialog.message = TextUtils.isEmpty(summary) ? defaultMessage : summary;
            dialog.setPositiveButton(StringIds.positive_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The isFinishing check avoids starting a request or opening settings from an
                    // activity that is already closing.
                    if (!requestActivity.isFinishing()) requestActivity.requestOrOpenSettings();
                }
            });
            dialog.setNegativeButton(StringIds.negative_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!requestActivity.isFinishing() ) {
                        requestActivity.dismissDialogFragment("SuggestGrantRuntimePermissionDialogFragment");
                        requestActivity.finishWithResult(false);
                    }
                }
            });
            return dialog.create();
        }
    }

    /**
     * Called on return from the settings page. The result is true only if every requested
     * permission is now held. The granted and denied lists are not filled in this path, so the
     * broadcast carries them as they were built in onCreate.
     */
    @Override public final void onActivityResult(int i, int i2, Intent intent) {
        if ( i == REQUEST_CODE) {
            boolean requestResult = true;
            for (String str : permissions) {
                if (ContextCompat.checkSelfPermission(this, str) != 0) {
                    requestResult = false;
                    break;
                }
            }

            finishWithResult(requestResult);
            return;
        }
        super.onActivityResult(i, i2, intent);
    }

    @Override public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // grantResults lines up by index with the permissions array the system returns, so
            // each name is sorted into the granted or denied list.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissions.add(permissions[i]);
                } else {
                    deniedPermissions.add(permissions[i]);
                }
            }

            // An empty grantResults counts as failure. This happens when the request was
            // interrupted before the user answered.
            if (grantResults.length == 0 || (deniedPermissions != null && !deniedPermissions.isEmpty())) {
                for (Object perm : deniedPermissions) {
                    String perm_txt = (String)perm;
                    // If the rationale check is false after a denial, the system will not prompt
                    // again. The group is then flagged so the next request goes to settings.
                    // Denials that can still be prompted are skipped and stay unflagged.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm_txt)) {
                        continue;
                    }
                    String groupName = PermissionRequester.findPermissionGroup(perm_txt).groupName;
                    String str2 = IntentHelper.concat("choose_alw_denied_", groupName);
                    SharedPreferences preferences = getSharedPreferences("runtime_permission", 0);
                    SharedPreferences.Editor editor;
                    if (preferences == null) {
                        editor = null;
                    } else {
                        editor = preferences.edit();
                    }
                    if (editor != null) {
                        editor.putBoolean(str2, true);
                        editor.apply();
                    }
                }

                finishWithResult(false);
            } else {
                finishWithResult(true);
            }
        }
    }

    /**
     * The broadcast is limited to this package with setPackage and sent through LocalBroadcaster.
     * Listeners receive the granted and denied lists and the overall result. On success, the
     * always-denied flag of every requested group is reset, so a later denial is handled afresh.
     * The activity always finishes at the end.
     */
    public final void finishWithResult(boolean z) {
        ArrayList arrayList = this.grantedPermissions;
        ArrayList arrayList2 = this.deniedPermissions;
        Intent intent = new Intent(getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        intent.setPackage(getPackageName());
        intent.putStringArrayListExtra("granted_runtime_permission", arrayList);
        intent.putStringArrayListExtra("denied_runtime_permission", arrayList2);
        intent.putExtra("permission_request_result", z);
        LocalBroadcaster.getInstance(this).sendBroadcast(intent);
        if (z) {
            for (String perm_txt : permissions) {
                String perm_group_name = PermissionRequester.findPermissionGroup(perm_txt).groupName;
                String str = IntentHelper.concat("choose_alw_denied_", perm_group_name);
                SharedPreferences preferences = getSharedPreferences("runtime_permission", 0);
                SharedPreferences.Editor editor;
                if (preferences == null) {
                    editor = null;
                } else {
                    editor = preferences.edit();
                }
                if (editor != null) {
                    editor.putBoolean(str, false);
                    editor.apply();
                }
            }
        }
        finish();
    }

    /**
     * A null intent is ignored and nothing is started.
     */
    public static void startActivityForResultSafely(ComponentActivity activity, Intent intent, int requestCodeWrapper) {
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCodeWrapper);
    }
}
