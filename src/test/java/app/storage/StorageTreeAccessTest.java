/*
 * One Robolectric test of how a storage screen handles the tree URI returned by the system
 * document picker. It allows storage with Screens.allowStorage and builds PrivateFolderActivity.
 * It then sets a pendingCallback on StorageAccessActivity that records each answer, and feeds
 * onActivityResult two tree URIs. The primary volume's root yields a toast, a new
 * OPEN_DOCUMENT_TREE request and no answer. The other URI is stored as the tree URI, persisted
 * with read and write permission, and answered true once, after which the callback is cleared.
 */
package app.storage;

import app.settings.Screens;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleBinTest;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A storage screen keeps the SD card tree the document picker grants, and asks again for a wrong root. */
@RunWith(RobolectricTestRunner.class)
public class StorageTreeAccessTest {

    @Test
    public void pickedCardTreeIsKeptAndAWrongRootIsAskedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Storage access is set up before the activity is built, so it is already in place when
        // the activity is created.
        Screens.allowStorage(context);
        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<Boolean> answers = new ArrayList<>();
        // The callback is a Kotlin function taking the Boolean, so the lambda must return
        // Unit.INSTANCE.
        StorageAccessActivity.pendingCallback = granted -> {
            answers.add(granted);
            return Unit.INSTANCE;
        };

        // The internal storage's root is not a card: a toast, and the picker opens again.
        Uri primary = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3A");
        // The primary volume's root is rejected.
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(primary));
        assertEquals(context.getString(R.string.wrong_root_selected), ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity takes the intent off the queue, so the picker must have been
        // started again by this rejection.
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", shadowOf(activity).getNextStartedActivity().getAction());
        // A rejected root answers nothing, and the callback stays pending for the next pick.
        assertTrue(answers.isEmpty());

        Uri card = Uri.parse("content://com.android.externalstorage.documents/tree/1A2B-3C4D%3A");
        activity.onActivityResult(1000, Activity.RESULT_OK, new Intent().setData(card));
        assertEquals(card.toString(), AppUtils.getPreferences(activity).getTreeUri());
        boolean kept = false;
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            // kept becomes true only if one persisted permission is for exactly this URI with both
            // read and write.
            kept |= permission.getUri().equals(card) && permission.isReadPermission() && permission.isWritePermission();
        }
        assertTrue(kept);
        assertEquals(1, answers.size());
        assertTrue(answers.get(0));
        // The callback is cleared after its single answer, so it cannot fire twice.
        assertEquals(null, StorageAccessActivity.pendingCallback);
        RecycleBinTest.drain(); // the vault's loads and start work end before the test does
    }
}
