/*
 * Checks the app picker shown after the first password. MultiLockAppActivity loads the installed
 * apps into rows grouped under category headers and preselects the first five hot ones. It filters
 * the rows by search text, and on confirm it stores the selection and opens HomeActivity. Device
 * supplies the app set and the await helper that the asynchronous steps need.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.view.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import app.config.AppConfig;
import app.config.PreferenceStore;
import model.AppInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the apps to lock after the first password. */
@RunWith(RobolectricTestRunner.class)
public class MultiLockAppTest {
    Application app;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        // Runs before any activity is built, since the row count below is compared against
        // Device.APPS.
        Device.install(app);
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    @Test
    public void installedAppsByCategoryFiveHotOnesPreselectedSearchAndConfirm() {
        MultiLockAppActivity screen = Robolectric.buildActivity(MultiLockAppActivity.class).setup().get();
        // The list is not ready when setup returns; waiting for appAdapter makes allApps and
        // selectedApps complete before they are read.
        Device.await("the app list", () -> screen.appAdapter != null);

        // Grouped under headers: the hot apps first, then the others by category.
        List<AppInfo.AppCategory> headers = new ArrayList<>();
        // Headers are collected in list order, so index 0 is the first group shown.
        for (AppInfo row : screen.allApps) if (row.isHeader) headers.add(row.category);
        assertEquals(AppInfo.AppCategory.Hot, headers.get(0));
        assertTrue(headers.toString(), headers.contains(AppInfo.AppCategory.Social));
        // Each app adds one row and each category header one more, so the total is the app count
        // plus the header count.
        assertEquals(Device.APPS.length + headers.size(), screen.allApps.size());
        // The first five hot apps start selected; the sixth does not.
        assertEquals(List.of("WhatsApp", "Facebook", "Instagram", "Gmail", "Chrome"), Device.labels(screen.selectedApps));
        assertEquals(View.VISIBLE, screen.confirmButton.getVisibility());
        // The button label carries the selection count in parentheses, here 5.
        assertTrue(screen.confirmButton.getText().toString().contains("( 5 )"));

        // A query that matches nothing swaps the list for the empty-result layout.
        screen.searchEdit.setText("zzz");
        assertEquals(View.VISIBLE, screen.noSearchResultLayout.getVisibility());
        // A search finds Notes; a tap on the result selects it.
        screen.searchEdit.setText("note");
        assertEquals(View.VISIBLE, screen.searchListView.getVisibility());
        assertEquals(List.of("Notes"), Device.labels(screen.searchResults));
        // ListView children exist only after layout; the await lets it happen before the tap.
        Device.await("the result laid out", () -> screen.searchListView.getChildCount() > 0);
        screen.searchListView.getChildAt(0).performClick();
        // The five preselected apps plus Notes.
        assertEquals(6, screen.selectedApps.size());
        // An empty query brings back the grouped list.
        screen.searchEdit.setText("");
        assertEquals(View.VISIBLE, screen.appListView.getVisibility());

        screen.confirmButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppConfig config = AppConfig.getInstance(app);
        // The lock list is written after the tap returns, so the check polls until all six apps
        // are stored.
        Device.await("the lock list saved", () -> config.loadLockedApps(app).size() == 6);
        assertTrue(Device.labels(config.loadLockedApps(app)).contains("Notes"));
        // The new-user flow is over, and stays over on the next start (new apps are offered for locking).
        assertTrue(new AppConfig(app).newUserModelDone);
    }
}
