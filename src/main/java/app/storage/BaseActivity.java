/*
 * Base activity that wraps its context with LocaleUtils, colours the system bars, registers with
 * the default EventBus so that a FinishEvent finishes it, and runs a one-slot permission flow.
 * requestPermission stores the callback and asks the system under request code 100;
 * onRequestPermissionsResult clears awaitingPermission and reports the first result to that
 * callback. Dialog work queued in dialogDelegate runs in onPostResume. Registration in onCreate is
 * balanced by unregistration in onDestroy.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.dialog.DialogShowDismissHostDelegate;
import com.zennolix.fingerprint.protector.master.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.BrowserApplication;

import app.config.DisplayHelper;
import app.config.LocaleUtils;

import app.events.FinishEvent;

import app.util.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {
    public final int permissionRequestCode = 100;
    /**
     * Holds only the latest requester: requestPermission clears it first, so a callback still
     * waiting is dropped without ever being invoked.
     */
    public Function1<? super Boolean, Unit> permissionCallback;
    public boolean backPressConsumed;
    public boolean pendingFlag;
    public boolean awaitingPermission;
    /**
     * Dialog work queued while the activity is paused; it runs once the activity is resumed.
     */
    public final DialogShowDismissHostDelegate dialogDelegate = new DialogShowDismissHostDelegate();


    @Override
    public void attachBaseContext(Context paramContext) {
        try {
            if (paramContext != null) {
                super.attachBaseContext(LocaleUtils.wrapContext(paramContext));
            } else {
                super.attachBaseContext(paramContext);
            }
        } catch (Exception e) {
            // If wrapping throws, the plain context is attached instead, so the activity still
            // gets a base context.
            super.attachBaseContext(paramContext);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(67108864);
            window.addFlags(Integer.MIN_VALUE);
            window.setStatusBarColor(getColor(R.color.primary_color));
        }
        DisplayHelper.getInstance().setNavigationBarColor(this, R.color.primary_color);
        LocaleUtils.applyLocale(this);
        Context context = getApplicationContext();
        // Only the first activity created sets the shared application context; later ones leave it
        // as it is.
        if (BrowserApplication.appContext == null) {
            BrowserApplication.appContext = context;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        dialogDelegate.runPending();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override


    public void onRequestPermissionsResult(int requestCode, String[] paramArrayOfString, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, paramArrayOfString, grantResults);
        this.awaitingPermission = false;

        // Results for another request code, or an empty result array from an interrupted request,
        // are ignored and leave the callback stored.
        if (requestCode != this.permissionRequestCode || grantResults.length == 0)
            return;

        if (this.permissionCallback != null) {
            Function1<? super Boolean, Unit> cb = this.permissionCallback;
            // 0 is PackageManager.PERMISSION_GRANTED, so only the first entry decides; the
            // callback is not cleared afterwards.
            boolean granted = (grantResults[0] == 0);

            cb.invoke(granted);
        }
    }

    public final void requestPermission(int type, Function1<? super Boolean, Unit> callback) {

        this.permissionCallback = null;

        // An already granted permission is answered at once with true, and no callback is stored.
        if (AppUtils.hasPermission(this, type)) {
            callback.invoke(true);
            return;
        }

        this.awaitingPermission = true;
        this.permissionCallback = callback;
        // Type 2 on API 30 and later is never sent to the system: the callback gets false at once,
        // while awaitingPermission stays true and the callback stays stored.
        if (type == 2 && Build.VERSION.SDK_INT >= 30) {


            callback.invoke(false);



            return;
        }
        String permission = AppUtils.getPermissionName(this, type);
        ActivityCompat.requestPermissions(this, new String[]{permission}, this.permissionRequestCode);
    }

    /**
     * With the flag set, the first call clears it and returns false, so the next call returns
     * true.
     */
    public boolean consumeBackPress() {
        if (backPressConsumed) {
            backPressConsumed = false;
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
