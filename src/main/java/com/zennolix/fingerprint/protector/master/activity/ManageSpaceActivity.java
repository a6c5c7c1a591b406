/*
 * Shows the app's cache and data sizes and lets the user clear either one. If the intent lacks the
 * "extra_manage_space" flag, it queues a background write of a cache file, starts the package's
 * launcher entry with the flag set, and returns before any views are bound. With the flag set,
 * SpaceSizeCalculator measures sizes off the main thread into cacheSize and dataSize, then posts
 * message 2 so the handler can enable the rows and show the sizes. Clearing data goes through a
 * confirmation dialog: its top action stops the lock service, resets launcher aliases, and after
 * restartDelaySeconds posts message 1, which wipes the app's user data.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import feedback2.BaseFeedbackActivity;

import dialog.BaseDialog;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.zennolix.fingerprint.protector.master.service.LockService;

import app.ads.loader.StringHelper;

import app.dialog.UninstallProtectDialog2;

import util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import app.lock.misc.LauncherAliasManager;
import app.lock.misc.LockServiceController;

import model.AppIconInfo;

import app.helpers.ToastUtils;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.config.UiUtils;

public class ManageSpaceActivity extends BaseFeedbackActivity implements View.OnClickListener {
    /**
     * Delay between confirming the data clear and the wipe; the default 3 becomes 3000 ms in
     * onTopAction.
     */
    public int restartDelaySeconds = 3;
    public View clearDataLayout, clearCacheLayout;
    public TextView clearDataValue, clearCacheValue;
    /**
     * Byte totals written by SpaceSizeCalculator on a background thread and read on the main
     * thread once message 2 arrives; the clear actions set them to zero so the labels update
     * without measuring again.
     */
    public long cacheSize, dataSize;
    /**
     * Bound to the main looper so handleMessage can touch views even when a background runnable
     * sends the message.
     */
    public Handler handler = new ManageSpaceHandler(Looper.getMainLooper());

    @SuppressLint("HandlerLeak")
    public class ManageSpaceHandler extends Handler {
        public ManageSpaceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Message 1 erases this app's data through the platform call; it is only sent with a
            // delay after the clear-data dialog is confirmed.
            if (msg.what == 1) {
                ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null)
                    activityManager.clearApplicationUserData();
            } else if (msg.what == 2) {
                clearCacheLayout.setEnabled(cacheSize > 0);
                updateCacheSizeText();
                clearDataLayout.setEnabled(dataSize > 0);
                updateDataSizeText();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_space);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name_short);
        s0(toolbar);
        k0().u(true);

        if (!getIntent().getBooleanExtra("extra_manage_space", false)) {
            // Relaunch through the launcher intent with the manage-space flag set
            BackgroundExecutor.getInstance().execute(new FakeFileWriter(this));
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage("com.zennolix.fingerprint.protector.master");
            intent.putExtra("extra_manage_space", true);
            startActivity(intent);
            androidx.core.app.b_2.n(this);
            // Returning here skips the view setup, so the layout fields stay null for an unflagged
            // launch.
            return;
        }
        clearDataLayout = findViewById(R.id.clear_data_layout);
        clearDataValue = findViewById(R.id.clear_data_value);
        clearDataLayout.setOnClickListener(this);
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        clearCacheValue = findViewById(R.id.clear_cache_value);
        clearCacheLayout.setOnClickListener(this);
        // The views must be bound first, because the handler's message 2 dereferences them as soon
        // as the sizes are ready.
        BackgroundExecutor.getInstance().execute(new SpaceSizeCalculator());
        Analytics.logSelectContent(this, "manage_space_show", "");
    }

    public final void clearCache() {
        File file = getCacheDir();
        if (file != null && file.exists()) {
            FileUtils.deleteDir(file);
        }
        // The row is disabled and dimmed to 30% alpha so it can't be cleared again; cacheSize is
        // zeroed so the label reads zero without measuring again.
        clearCacheLayout.setEnabled(false);
        clearCacheLayout.setAlpha(0.3f);
        Analytics.logSelectContent(this, "manage_space_clear_cache", "");
        cacheSize = 0;
        updateCacheSizeText();
    }

    /**
     * Writes a file named "fakeFile" in the internal cache, holding the text of the "permission"
     * asset repeated 4 to 7 times, unless a non-empty copy already exists.
     */
    public class FakeFileWriter implements Runnable {
        public FakeFileWriter(ManageSpaceActivity activity) {
        }

        @Override
        public void run() {
            final Context context = LockApplication.appContext;
            File f1 = new File(StringHelper.appendTwo(new StringBuilder().append(context.getCacheDir().getAbsolutePath()), File.separator, "fakeFile"));
            // An existing non-empty file is left as is; an empty or missing one is written again.
            if (f1.exists() && f1.length() > 0L) {
                return;
            }
            try {
                // Picks one of 4, 5, 6 or 7 with equal chance; for example, nextInt returning 2
                // selects 6 copies.
                int textLength = (new int[]{0x4, 0x5, 0x6, 0x7})[new Random().nextInt(4)];
                String orig = "";
                // Any failure while reading the asset is swallowed and leaves orig empty, so the
                // file is created with zero bytes and is written again on the next run.
                try {
                    InputStream input = context.getResources().getAssets().open("permission");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buff = new byte[1024];
                    int read = 0;
                    try {
                        while ((read = input.read(buff)) != -1) {
                            out.write(buff, 0, read);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        out.close();
                        input.close();
                    }
                    orig = out.toString();
                } catch (Exception ignored) {
                }

                // The bytes use the platform default charset.
                byte[] x = orig.getBytes();
                FileOutputStream fos = new FileOutputStream(f1);
                // Writes the whole buffer textLength times; a failed write is printed and the loop
                // goes on to the next copy.
                while (textLength > 0) {
                    try {
                        fos.write(x);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    textLength--;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sums the internal cache, plus the external cache when one is mounted, into cacheSize. It
     * takes the size of the parent of the files directory as dataSize, so that total also covers
     * the internal cache. For example, a 2 MB internal cache and a 1 MB external cache give a
     * cacheSize of 3 MB.
     */
    public class SpaceSizeCalculator implements Runnable {
        @Override
        public void run() {
            long writeSize = FileUtils.sizeOf(getCacheDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                writeSize += FileUtils.sizeOf(getExternalCacheDir());
            }
            cacheSize = writeSize;
            // The parent of getFilesDir() is the app's private data root, not only its files
            // folder.
            File file = getFilesDir().getParentFile();
            long size = FileUtils.sizeOf(file);
            file.getAbsolutePath();
            dataSize = size;
            // Hands the results to the main thread, where the views are updated.
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onClick(View view) {
        // The cache row clears immediately, while the data row first asks for confirmation.
        int id = view.getId();
        if (id == R.id.clear_cache_layout) {
            clearCache();
            ToastUtils.showToastText(ManageSpaceActivity.this, getString(R.string.delete_hint), false, false);
        } else if (id == R.id.clear_data_layout) {
            UninstallProtectDialog2 dialog = new UninstallProtectDialog2(ManageSpaceActivity.this, 0);
            dialog.listener = new ClearDataListener();
            dialog.show();
            Analytics.logSelectContent(this, "manage_space_dad_show", "");
        }
    }

    /**
     * Only the dialog's top (confirm) action acts; the bottom, close and tip callbacks do nothing,
     * so dismissing the dialog leaves the data untouched.
     */
    public class ClearDataListener implements BaseDialog.DialogCallback {
        @Override
        public void onTopAction() {
            final ManageSpaceActivity activity = ManageSpaceActivity.this;
            // Clears the cache first and disables both rows so neither can be pressed while the
            // wipe is pending.
            activity.clearCache();
            activity.clearDataLayout.setEnabled(false);
            activity.clearCacheLayout.setEnabled(false);

            String lockServiceName = LockService.class.getName();
            // The service is stopped only when it is running.
            if (UiUtils.isServiceRunning(activity, lockServiceName)) {
                LockServiceController.getInstance().stopService(activity, true);
            }

            LauncherAliasManager aliasManager = LauncherAliasManager.getInstance();
            // Aliases are changed only when a fake icon label is set: aliases of type 1 are
            // enabled and every other alias is disabled.
            if (!TextUtils.isEmpty(AppConfig.getInstance(activity).fakeIconLabel)) {
                for (AppIconInfo icon : aliasManager.getAliases(activity)) {
                    if (icon.type == 1) {
                        aliasManager.setAliasEnabled(activity, icon, true);
                        continue;
                    }
                    aliasManager.setAliasEnabled(activity, icon, false);
                }
            }
            // The data label is set to zero ahead of the delayed wipe.
            activity.dataSize = 0;
            activity.updateDataSizeText();

            ToastUtils.showToastText(ManageSpaceActivity.this, ManageSpaceActivity.this.getString(R.string.reset_in_x, ManageSpaceActivity.this.getResources().getString(R.string.app_name_short)), false, false);
            // With the default 3 seconds, message 1 is posted after 3000 ms, matching the
            // countdown shown in the toast.
            activity.handler.sendEmptyMessageDelayed(1, (activity.restartDelaySeconds * 1000));
            Analytics.logSelectContent(ManageSpaceActivity.this, "manage_space_dad_ok", "");
        }

        @Override
        public void onBottomAction() {

        }

        @Override
        public void onCloseAction() {

        }

        @Override
        public void onTipAction() {

        }
    }

    /**
     * Formats dataSize for display; for example, 1536 bytes shows as about 1.5 kB in the data_x
     * text.
     */
    public final void updateDataSizeText() {
        Object[] objs = {Formatter.formatFileSize(this, dataSize)};
        clearDataValue.setText(getString(R.string.data_x, objs));
    }

    /**
     * Formats cacheSize the same way for the cache_x text.
     */
    public final void updateCacheSizeText() {
        Object[] objs = {Formatter.formatFileSize(this, cacheSize)};
        clearCacheValue.setText(getString(R.string.cache_x, objs));
    }
}
