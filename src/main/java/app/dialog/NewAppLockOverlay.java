/*
 * Full-screen system overlay that asks whether to lock newly installed apps, showing one app
 * directly or a selectable list when there are several. The constructor only prepares window
 * parameters. Posting message 100 to handler attaches the view on the main thread, and 200
 * refreshes it; newApps must hold at least one app before either runs. Confirm queues a
 * LockListAddTask for the chosen apps on the background executor, and both confirm and close
 * remove the window and clear AppConfig.unusedApps.
 */
package app.dialog;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.config.LocaleUtils;
import app.config.LockListAddTask;
import org.greenrobot.eventbus.EventBus;
import model.AppInfo;
import app.lock.adapter.NewAppListAdapter;
import app.lock.misc.PatternStyleHelper;
import app.model.Counter;
import permission.PermissionManager;

/**
 * New apps dialog display base view.
 *
 */
public class NewAppLockOverlay extends FrameLayout implements View.OnClickListener {
    public Listener listener;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public View rootView;
    public View singleAppLayout;
    public ListView multiAppList;
    public TextView tipView;
    public List<AppInfo> newApps;
    /**
     * Holds apps marked in the list; in single-app mode updateView adds newApps here on every
     * refresh, but getSelectedLockAppList reads newApps directly in that case.
     */
    public List<AppInfo> selectedApps = new ArrayList<>();
    public NewAppListAdapter adapter;
    public View confirmButton;
    /**
     * Bound to the main looper, so attach and refresh messages touch views on the UI thread
     * whichever thread posts them.
     */
    public Handler handler = new MessageHandler(Looper.getMainLooper());

    public NewAppLockOverlay(Context context, Listener listener) {
        super(context, null, 0);
        LocaleUtils.applyLocale(context);
        this.listener = listener;
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_lock_new_app, null);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM;
        // NOT_TOUCH_MODAL together with WATCH_OUTSIDE_TOUCH lets touches outside the window pass
        // to what lies below while still being reported; the layout flags let the window extend
        // under the system bars.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    public static void attachToWindow(NewAppLockOverlay thiz) {
        // A parent means the view was already added, so a second attach request is ignored rather
        // than adding it twice.
        if (thiz.rootView.getParent() != null) {
            return;
        }

        View navHolder = thiz.rootView.findViewById(R.id.navigation_bar_margin);
        ViewGroup.LayoutParams layoutParams = navHolder.getLayoutParams();
        // The bottom spacer is sized to the navigation bar height so that the content sits above
        // the bar.
        int height = PatternStyleHelper.getInstance().getNavigationBarHeight(thiz.getContext());

        // Sony devices up to Android 8.1 keep the height from the layout.
        if (TextUtils.equals("sony", PermissionManager.getInstance().vendor)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            // Empty, auto compute height by self
        } else {
            layoutParams.height = height;
        }

        thiz.windowManager.addView(thiz.rootView, thiz.layoutParams);
        thiz.rootView.findViewById(R.id.close_view).setOnClickListener(thiz);
        thiz.confirmButton = thiz.rootView.findViewById(R.id.confirm_button);
        thiz.confirmButton.setOnClickListener(thiz);

        thiz.singleAppLayout = thiz.rootView.findViewById(R.id.single_app_layout);
        thiz.multiAppList = (ListView) thiz.rootView.findViewById(R.id.multiply_app_list);
        thiz.tipView = (TextView) thiz.rootView.findViewById(R.id.lock_tip);
        SwitchCompat switchCompat = (SwitchCompat) thiz.rootView.findViewById(R.id.ask_lock_new_app_sc);
        switchCompat.setOnCheckedChangeListener(new NewAppSwitchListener(thiz));
        // updateView needs the view fields assigned just above, so calling it before attach fails
        // on null views.
        thiz.updateView();

        boolean enabled = AppConfig.getInstance(thiz.getContext()).fingerprintEnabled;
        if (enabled) {
            // Posts a Counter with count 2 on the default EventBus when fingerprint is enabled;
            // what that value triggers is decided by its subscribers.
            Counter eventCounter = new Counter();
            eventCounter.count = 2;
            EventBus.getDefault().post(eventCounter);
        }
    }

    public void updateView() {
        // More than one app switches to the list and dims the confirm button until at least one is
        // selected. Exactly one app shows its icon and label with confirm enabled. An empty
        // newApps fails at get(0).
        if (newApps.size() > 1) {
            // Set normal color if not empty.
            PatternStyleHelper.getInstance().setEnabledWithAlpha(confirmButton, !getSelectedLockAppList().isEmpty());
            singleAppLayout.setVisibility(View.GONE);
            multiAppList.setVisibility(View.VISIBLE);
            // The adapter is created once; later refreshes swap its list and notify instead of
            // resetting the ListView.
            if (adapter == null) {
                adapter = new NewAppListAdapter(this, getContext(), newApps);
                adapter.callback = new AppSelectCallback();
                multiAppList.setAdapter(adapter);
            } else if (newApps != null) {
                adapter.appList = newApps;
                adapter.notifyDataSetChanged();
            }
            tipView.setText(R.string.lock_multi_new_app_tip);
        } else {
            selectedApps.addAll(newApps);

            singleAppLayout.setVisibility(View.VISIBLE);
            multiAppList.setVisibility(View.GONE);
            // Always set normal color.
            PatternStyleHelper.getInstance().setEnabledWithAlpha(confirmButton, true);
            ImageView appIcon = (ImageView) rootView.findViewById(R.id.app_icon);
            AppInfo appInfo = newApps.get(0);
            // A package that can no longer be resolved leaves the icon, name and tip as they were,
            // since all three calls sit inside this try.
            try {
                Drawable applicationIcon = getContext().getPackageManager().getApplicationIcon(appInfo.packageName);
                appIcon.setImageDrawable(applicationIcon);
                TextView appName = (TextView) rootView.findViewById(R.id.app_name);
                appName.setText(appInfo.getLabel());
                tipView.setText(getContext().getString(R.string.lock_new_app_tip, appInfo.getLabel()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void detachView() {
        // Removes the window only while it is attached, so repeated close or confirm calls do
        // nothing.
        if (windowManager != null && rootView != null && rootView.isAttachedToWindow()) {
            windowManager.removeView(rootView);
        }
    }

    /**
     * A single new app counts as chosen without any selection flag; otherwise only entries in
     * selectedApps with isSelected set are returned, so three listed apps with two ticked yield
     * two.
     */
    public List<AppInfo> getSelectedLockAppList() {
        ArrayList<AppInfo> appPackages = new ArrayList<>();
        // Only one app choice didn't need check.
        if (newApps != null && newApps.size() == 1) {
            appPackages.addAll(newApps);
        } else {
            for (AppInfo appInfo : selectedApps) {
                if (appInfo.isSelected) {
                    appPackages.add(appInfo);
                }
            }
        }
        return appPackages;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_view) {
            detachView();
            AppConfig.getInstance(getContext()).unusedApps.clear();
            if (listener != null) {
                PatternStyleHelper.getInstance().config = null;
            }
        } else if (v.getId() == R.id.confirm_button) {
            AppConfig appConfig = AppConfig.getInstance(getContext());
            Context context = getContext();
            List<AppInfo> selectedLockAppList = getSelectedLockAppList();
            // Lock-list writes run off the main thread, and the overlay is removed immediately
            // without waiting for them.
            BackgroundExecutor.getInstance().execute(new LockListAddTask(appConfig, selectedLockAppList, context, true));
            detachView();
            AppConfig.getInstance(getContext()).unusedApps.clear();
            if (listener != null) {
                PatternStyleHelper.getInstance().config = null;
            }
        }
    }

    public interface Listener {
    }

    public class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 attaches and 200 refreshes; any Throwable is printed and swallowed, so a
            // failure here does not crash the main thread.
            switch (msg.what) {
                // Show the overlay.
                case 100:
                    try {
                        attachToWindow(NewAppLockOverlay.this);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                // Refresh the app list.
                case 200:
                    try {
                        updateView();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class AppSelectCallback implements NewAppListAdapter.ItemSelectCallback {
    }
}
