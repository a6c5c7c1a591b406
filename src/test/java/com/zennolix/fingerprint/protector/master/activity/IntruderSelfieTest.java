/*
 * Tests the intruder selfie feature on LockServiceFixture, using its app, settle, toFront, typePin
 * and CHAT. The first test follows one photo through: enabling with the camera permission,
 * choosing two wrong tries, two wrong PINs over CHAT giving one file in files/intruder and one
 * database row, Home's new-intruder dialog, the intruder list, and deletion from the photo's page.
 * The others cover deleting from the last of three records and the explanation shown when the
 * camera is refused.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.service.LockServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.dialog.IntruderSelfieDialog;
import app.lock.misc.IntruderPhotoManager;
import database.AppLockDatabase;
import dialog.ConfirmDialog;
import model.IntruderRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Intruder selfie: switched on with the camera, a photo after the set wrong tries, shown and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.service")
public class IntruderSelfieTest extends LockServiceFixture {

    /**
     * Clicks the dialog's confirm button and settles, so the deletion it starts has run before
     * files and rows are checked.
     */
    void confirm(ConfirmDialog dialog) {
        dialog.confirmButton.performClick();
        settle();
    }

    @Test
    public void wrongTriesTakeAPhotoThatHomeAndTheIntruderScreensShowAndDelete() throws InterruptedException {
        IntruderMainActivity screen = Robolectric.buildActivity(IntruderMainActivity.class).setup().get();
        settle();
        screen.enableLayout.performClick();
        // Enabling first asks for the camera; the switch stays off until the result is handled.
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(screen.enableSwitch.isChecked());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric records the request but answers nothing, so the granted result is delivered
        // by hand with request code 1001.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(screen.enableSwitch.isChecked());
        assertTrue(AppConfig.getInstance(app).intruderEnabled);
        // The first switch-on asks how many wrong tries earn a photo.
        screen.dialog.twoTimesView.performClick();
        screen.dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(2, AppConfig.getInstance(app).intruderChance);

        // The device has a front camera.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Camera id 0 is registered as front-facing, so the photo step finds a front camera.
        ShadowCamera.addCameraInfo(0, front);
        toFront(CHAT);
        typePin("1111");
        File folder = new File(app.getFilesDir(), "intruder");
        // After one wrong PIN the folder is missing or empty; exists() is checked first because
        // File.list() returns null for a missing folder.
        assertFalse(folder.exists() && folder.list().length > 0);
        typePin("1111");
        settle();
        // With intruderChance at 2 the second wrong try takes the photo: one file, one record for
        // CHAT, and newIntruder set for Home.
        assertEquals("no photo after the second wrong try", 1, folder.list().length);
        List<IntruderRecord> rows = AppLockDatabase.getInstance().getIntruderRecords(app);
        assertEquals(1, rows.size());
        assertEquals(CHAT, rows.get(0).packageName);
        assertTrue(AppConfig.getInstance(app).newIntruder);

        // Home tells of the new intruder. It starts its work on a pool of threads, as on a device,
        // and that work is awaited.
        ExecutorService homePool = Executors.newFixedThreadPool(2);
        BackgroundExecutor.executor = homePool;
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // shutdown still lets submitted tasks finish, so awaitTermination returns true once Home's
        // startup work is done; the direct executor then runs later tasks inline before settle
        // delivers posted results.
        homePool.shutdown();
        assertTrue(homePool.awaitTermination(10, TimeUnit.SECONDS));
        BackgroundExecutor.executor = MoreExecutors.newDirectExecutorService();
        settle();
        assertTrue("Home showed no new-intruder dialog", ShadowDialog.getLatestDialog() instanceof IntruderSelfieDialog);
        // Home is taken through to destroyed before the intruder list opens.
        home.pause().stop().destroy();

        IntruderMainActivity list = Robolectric.buildActivity(IntruderMainActivity.class).setup().get();
        // The freshly built list reads the one saved record, so its empty layout is hidden.
        assertEquals(1, list.adapter.getItemCount());
        assertEquals(View.GONE, list.emptyLayout.getVisibility());
        // The toolbar buttons say what they are.
        assertEquals(app.getString(R.string.delete), shadowOf(list).getOptionsMenu().findItem(2).getTitle().toString());
        assertEquals(app.getString(R.string.settings), shadowOf(list).getOptionsMenu().findItem(1).getTitle().toString());

        // The photo's page, then its deletion there.
        Intent detail = new Intent(app, IntruderDetailActivity.class)
                .putExtra("extraData", IntruderPhotoManager.getInstance().records.get(0)).putExtra("position", 0);
        // The page gets the photo manager's first record and position 0 as extras; its appName
        // shows "Chat" for CHAT.
        IntruderDetailActivity page = Robolectric.buildActivity(IntruderDetailActivity.class, detail).setup().get();
        assertEquals("Chat", page.appName.getText().toString());
        assertEquals(1, page.adapter.getCount());
        assertEquals(app.getString(R.string.delete), shadowOf(page).getOptionsMenu().findItem(2).getTitle().toString());
        // Menu id 2 is Delete, as the title checks show; confirming it removes the file and the
        // row and finishes the page.
        page.onOptionsItemSelected(new RoboMenuItem(2));
        confirm((ConfirmDialog) ShadowDialog.getLatestDialog());
        assertTrue(page.isFinishing());
        assertEquals(0, folder.list().length);
        assertTrue(AppLockDatabase.getInstance().getIntruderRecords(app).isEmpty());
        // The list screen opened before the deletion now shows its empty layout, so the deletion
        // reached it.
        assertEquals(View.VISIBLE, list.emptyLayout.getVisibility());
        // Switched off again.
        list.enableLayout.performClick();
        assertFalse(list.enableSwitch.isChecked());
        assertFalse(AppConfig.getInstance(app).intruderEnabled);
    }

    @Test
    public void deletingTheLastOfThreePhotosShowsThePhotoBeforeItAndDeletesThatNext() {
        // Three records without files, all for CHAT, go straight into the photo manager; the
        // assertions at the end read this same list after the deletions.
        List<IntruderRecord> records = new ArrayList<>();
        for (String label : new String[]{"First", "Second", "Third"}) {
            IntruderRecord record = new IntruderRecord();
            record.packageName = CHAT;
            record.label = label;
            records.add(record);
        }
        IntruderPhotoManager.getInstance().records = records;
        Intent detail = new Intent(app, IntruderDetailActivity.class).putExtra("extraData", records.get(2)).putExtra("position", 2);
        IntruderDetailActivity page = Robolectric.buildActivity(IntruderDetailActivity.class, detail).setup().get();
        page.onOptionsItemSelected(new RoboMenuItem(2));
        confirm((ConfirmDialog) ShadowDialog.getLatestDialog());
        // Deleting at position 2, the last, moves the page to the record before it, Second; the
        // next delete removes Second and leaves First.
        assertEquals("Second", page.appName.getText().toString());
        page.onOptionsItemSelected(new RoboMenuItem(2));
        confirm((ConfirmDialog) ShadowDialog.getLatestDialog());
        // The manager is cleared before the assertions, so a failing assertion cannot leave these
        // records for other tests.
        IntruderPhotoManager.instance = null;
        assertEquals(1, records.size());
        assertEquals("First", records.get(0).label);
    }

    @Test
    public void cameraRefusedForGoodExplainsItForTheSelfies() {
        IntruderMainActivity screen = Robolectric.buildActivity(IntruderMainActivity.class).setup().get();
        screen.enableLayout.performClick();
        // On a denied result a dialog explains the refusal, and its text names the camera
        // permission group.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_desc);
        assertTrue(text.getText().toString(), text.getText().toString().contains(app.getString(R.string.permission_group_camera)));
    }
}
