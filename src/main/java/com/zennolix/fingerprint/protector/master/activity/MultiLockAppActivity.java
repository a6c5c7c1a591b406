/*
 * Onboarding screen where the user picks apps to lock. loadApps reads AppConfig.launchableApps and
 * retries every 2 seconds while that list is empty. Once the list is filled, it builds allApps
 * with a header entry before each run of one category and preselects some hot apps. Message 2 then
 * builds two 4-column grids, one for the full list and one for search results, and wires the
 * search and confirm controls. Confirm logs each chosen app, may start the lock timer, queues
 * LockListAddTask, records the first selection time, ends the new-user flow and opens
 * HomeActivity.
 */
package com.zennolix.fingerprint.protector.master.activity;

import adapter.AppListAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import feedback2.BaseFeedbackActivity;

import com.zennolix.common.view.SafeGridLayoutManager;
import com.zennolix.fingerprint.protector.master.R;

import app.ads.loader.ActivityTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import listener.AppClickListener;
import listener.AppSpanSizeLookup;
import listener.SearchClickListener;
import listener.SearchKeyListener;
import listener.SearchTextWatcher;

import app.lock.misc.ActivityTracker;
import app.lock.misc.LockServiceController;

import model.AppInfo;

import permission.PermissionState;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.LockListAddTask;
import app.config.PreferenceStore;

public class MultiLockAppActivity extends BaseFeedbackActivity implements View.OnClickListener {
    public TextView confirmButton;
    public View searchLayout, searchCloseView, noSearchResultLayout;
    public RecyclerView appListView;
    public AppCompatEditText searchEdit;
    public RecyclerView searchListView;
    public AppListAdapter appAdapter, searchAdapter;
    public List<AppInfo> searchResults;
    public TextView searchTopTips;
    public ProgressBar loadingView;
    public long lastActionTime;
    /**
     * allApps holds header and app entries in display order; selectedApps holds only the chosen
     * apps and is rebuilt from their isSelected flags.
     */
    public List<AppInfo> allApps = new ArrayList<>(), selectedApps = new ArrayList<>();
    /**
     * Once set, later loads return early, so the list is built only once per activity.
     */
    public boolean isLoading = false;
    /**
     * Set to null in onDestroy; the null checks in loadApps then stop any further messages.
     */
    public Handler handler = new MultiLockHandler(Looper.getMainLooper());

    /**
     * Rebuilds selectedApps from the isSelected flags in allApps, skipping header entries, then
     * refreshes the confirm button.
     */
    public static void refreshSelectedApps(MultiLockAppActivity activity) {
        ArrayList<AppInfo> list = new ArrayList<>();
        for (AppInfo app : activity.allApps) {
            if (!app.isHeader && app.isSelected) {
                list.add(app);
            }
        }
        activity.selectedApps.clear();
        activity.selectedApps.addAll(list);
        activity.updateSelectedCount();
    }

    @SuppressLint("HandlerLeak")
    public class MultiLockHandler extends Handler {

        public MultiLockHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            // Message 1 runs loadApps; loadApps also sends it to itself as the 2-second retry.
            if (message.what == 1) {
                loadApps();
            } else if (message.what == 2) {
                // The grids are built only while the activity is alive, which guards against a
                // load that finishes late.
                if (isAlive()) {
                    searchLayout.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    // Both grids use 4 columns, each with its own span lookup bound to that
                    // RecyclerView.
                    RecyclerView.LayoutManager layoutManager = new SafeGridLayoutManager(MultiLockAppActivity.this, 4);
                    ((GridLayoutManager) layoutManager).B3(new AppSpanSizeLookup(MultiLockAppActivity.this, appListView));
                    appListView.setLayoutManager(layoutManager);
                    appAdapter = new AppListAdapter(MultiLockAppActivity.this, allApps);
                    appAdapter.clickListener = new AppClickListener(MultiLockAppActivity.this);
                    appListView.setAdapter(appAdapter);

                    layoutManager = new SafeGridLayoutManager(MultiLockAppActivity.this, 4);
                    ((GridLayoutManager) layoutManager).B3(new AppSpanSizeLookup(MultiLockAppActivity.this, searchListView));
                    searchListView.setLayoutManager(layoutManager);
                    // searchResults is created here and shared with searchAdapter, so the search
                    // grid starts empty.
                    searchAdapter = new AppListAdapter(MultiLockAppActivity.this, searchResults = new ArrayList<>());
                    searchAdapter.clickListener = new SearchClickListener(MultiLockAppActivity.this);
                    searchListView.setAdapter(searchAdapter);
                    searchCloseView.setOnClickListener(MultiLockAppActivity.this);
                    confirmButton.setOnClickListener(MultiLockAppActivity.this);
                    updateSelectedCount();
                    searchEdit.setOnKeyListener(new SearchKeyListener(MultiLockAppActivity.this));
                    searchEdit.addTextChangedListener(new SearchTextWatcher(MultiLockAppActivity.this));
                    Analytics.logSelectContent(MultiLockAppActivity.this, "guide_lock_show", "");
                }
            }
        }
    }

    public final void loadApps() {
        if (isAlive()) {
            AppLogger.logToFile("prepareAppInfo");
            if (handler != null)
                handler.removeCallbacksAndMessages(null);
            final AppConfig config = AppConfig.getInstance(this);
            final List<AppInfo> apps = config.launchableApps;
            int i = 0;
            // A null or empty list shows the spinner, asks AppConfig to refresh, and retries in
            // 2000 ms until the list has entries or the handler is gone.
            if (apps == null || apps.isEmpty()) {
                loadingView.setVisibility(View.VISIBLE);
                AppConfig.getInstance(this).refreshAppList(getApplicationContext());
                if (handler != null)
                    handler.sendEmptyMessageDelayed(1, 2000L);
                return;
            }
            if (isLoading) return;
            isLoading = true;
            selectedApps.clear();
            allApps.clear();
            AppInfo.AppCategory curCategory = null;
            for (AppInfo app : apps) {
                // A header is added whenever the category differs from the previous app's. For
                // example, Hot, Hot, Social, Hot yields three headers, because only runs of
                // adjacent apps are grouped.
                if (curCategory == null || !curCategory.equals(app.category)) {
                    curCategory = app.category;
                    AppInfo category = new AppInfo();
                    category.category = curCategory;
                    category.isHeader = true;
                    allApps.add(category);
                }
                // The first five hot apps start out selected
                if (i < 5 && app.category == AppInfo.AppCategory.Hot) {
                    app.isSelected = true;
                    selectedApps.add(app);
                }
                allApps.add(app);
                i++;
            }
            // The count is shown before message 2 builds the grids.
            updateSelectedCount();
            if (handler != null) {
                handler.sendEmptyMessage(2);
            }
        }
    }

    public final void updateSelectedCount() {
        // With three picks the text reads like "<lock label> ( 3 )"; the button is hidden when
        // nothing is selected.
        int selectCount = selectedApps != null ? selectedApps.size() : 0;
        String formatString = String.format("%s ( %d )", getString(R.string.xlock_lock), selectCount);
        confirmButton.setText(formatString);
        int visibility = selectCount > 0 ? View.VISIBLE : View.GONE;
        confirmButton.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_lock_app);
        searchTopTips = findViewById(R.id.search_top_tips);
        searchEdit = findViewById(R.id.search_view);
        searchCloseView = findViewById(R.id.search_close);
        loadingView = findViewById(R.id.loading_view);
        appListView = findViewById(R.id.app_list_view);
        searchListView = findViewById(R.id.search_list_view);
        confirmButton = findViewById(R.id.confirm_button_view);
        noSearchResultLayout = findViewById(R.id.no_search_result_layout);
        searchLayout = findViewById(R.id.search_layout);
        // The start-up task is posted rather than run inline, so it runs after onCreate has bound
        // every view.
        handler.post(new ActivityTask(MultiLockAppActivity.this, 1));
    }

    @Override
    public boolean needsLock() {
        // Returns false, as the permission guide screens do.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending retries and sets the handler to null so nothing reaches views after
            // destruction.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_button_view) {
            // The device's locale country is logged with each chosen package name.
            final String countryCode = Locale.getDefault().getCountry();
            for (AppInfo app : selectedApps) {
                Analytics.logEvent(this, "guide_lock_click", countryCode, app.packageName);
            }
            PermissionState state = PermissionState.getInstance();
            // overlayAllowed is filled in lazily on first use; the lock timer starts only when the
            // overlay permission is reported as allowed.
            if (state.overlayAllowed == null)
                state.checkOverlayPermission(this);
            if (state.overlayAllowed) {
                LockServiceController.getInstance().startLockTimer(this);
            }
            AppConfig config = AppConfig.getInstance(this);
            // Adding the apps to the lock list runs on the background executor, which receives the
            // live selectedApps list.
            BackgroundExecutor.getInstance().execute(new LockListAddTask(config, selectedApps, MultiLockAppActivity.this, false));
            AppConfig lockConfig = AppConfig.getInstance(this);
            // The first selection time is kept in memory and also saved under
            // "firstSelectLockAppTime".
            lockConfig.firstSelectLockAppTime = System.currentTimeMillis();
            PreferenceStore.getInstance().putLong(this, "firstSelectLockAppTime", lockConfig.firstSelectLockAppTime);
            ActivityTracker tracker = ActivityTracker.getInstance();
            ((List) tracker.store).remove(InitLockPasswordActivity.class.getName());
            ((List) tracker.store).remove(WelcomeActivity.class.getName());
            ((List) tracker.store).remove(MultiLockAppActivity.class.getName());
            lockConfig.newUserModelDone = true; // read as "is_new_user_model_done"; the new-user flow ends here
            PreferenceStore.getInstance().putBoolean(this, "is_new_user_model_done", true);
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
            finish();
        } else if (id == R.id.search_close) {
            // The close control only empties the search box.
            searchEdit.setText("");
        }
    }
}
