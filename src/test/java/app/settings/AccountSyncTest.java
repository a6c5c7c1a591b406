/*
 * Runs the whole account flow through the settings UI, against the AccountServer started by
 * Launcher.Screens. It opens the account screen from general settings and switches its two tabs.
 * The sync page's rows are then used to sign up, log out, fail and pass a login, upload settings,
 * sync them back and delete the account. confirm() and logIn() handle the dialogs the rows open.
 * Results are read from PreferenceStore, toasts and the server's stored uploads, each waited for
 * with Screens.await because the calls complete asynchronously.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.zennolix.fingerprint.protector.master.Launcher;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import accountserver.AccountServer;
import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import res.StringRes;

/** Account sync against the account server the start starts: sign up, wrong and right password, upload, sync back, delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest {

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    private static void confirm() {
        // The dialog appears after the click that opens it returns, so confirm waits for a showing
        // one before pressing its tv_positive button.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_positive).performClick();
        Screens.idle();
    }

    /** The login row, and its dialog filled in and sent. */
    private static void logIn(SyncFragment sync, String name, String password) {
        Screens.clickRow(sync.recyclerView, 0);
        List<androidx.fragment.app.Fragment> shown = sync.getChildFragmentManager().getFragments();
        // The login fragment is the newest child of the sync fragment, so the last one in the list
        // is taken.
        LoginFragment login = (LoginFragment) shown.get(shown.size() - 1);
        login.usernameInput.setText(name);
        login.passwordInput.setText(password);
        login.agreeBox.setChecked(true);
        login.onLoginClick(null);
    }

    @Test
    public void loginUploadSyncAndDelete() throws Exception {
        AccountServer server = Launcher.Screens.startAccountServer();
        try {
            PreferenceStore prefs = ComponentLocator.getSettings();
            Screens screens = new Screens();
            GeneralSettingsFragment general = screens.open(GeneralSettingsFragment.class);
            // Row 6 of general settings opens a ModeSwitchFragment whose action bar must show the
            // bs_account title.
            Screens.click(general, 6);
            ModeSwitchFragment account = (ModeSwitchFragment) screens.top();
            String title = screens.shell.getString(R.string.bs_account);
            assertTrue(Screens.find(account.actionBar, v -> v instanceof android.widget.TextView && title.contentEquals(((android.widget.TextView) v).getText())) != null);
            android.view.View webDavTab = account.actionBar.findViewById(ModeSwitchFragment.secondaryTabId);
            android.view.View accountTab = account.actionBar.findViewById(ModeSwitchFragment.primaryTabId);
            webDavTab.performClick(); // each tab shows its own page and marks itself
            Screens.idle();
            // The secondary tab shows a FeedbackFragment; the primary tab's page is the
            // SyncFragment used below.
            assertTrue(account.getChildFragmentManager().getFragments().get(0) instanceof feedback.ui.FeedbackFragment);
            assertTrue(webDavTab.isSelected() && !accountTab.isSelected());
            accountTab.performClick();
            Screens.idle();
            assertTrue(accountTab.isSelected() && !webDavTab.isSelected());
            SyncFragment sync = (SyncFragment) account.getChildFragmentManager().getFragments().get(0);

            logIn(sync, "u1", "secret"); // a new name signs up
            Screens.await(prefs::isLoggedIn);
            assertEquals("u1", prefs.getUsername());
            Screens.clickRow(sync.recyclerView, 0); // log out
            confirm();
            String wrong = screens.shell.getString(StringRes.wrong_password);
            // A wrong password leaves the user logged out and raises the wrong_password toast.
            logIn(sync, "u1", "guess");
            Screens.await(() -> wrong.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertFalse(prefs.isLoggedIn());
            logIn(sync, "u1", "secret");
            Screens.await(prefs::isLoggedIn);

            // 130 is stored before upload and 90 after it, so reading 130 again after sync shows
            // the value came back from the server.
            prefs.setScalePercent(130);
            Screens.clickRow(sync.recyclerView, 2); // upload
            confirm();
            String done = screens.shell.getString(StringRes.upload_done);
            // The upload counts as done when a shown dialog holds a TextView with the upload_done
            // text; the server must then hold a non-empty upload for u1.
            Screens.await(() -> ShadowDialog.getLatestDialog().isShowing() && Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof android.widget.TextView && done.contentEquals(((android.widget.TextView) v).getText())) != null);
            ShadowDialog.getLatestDialog().dismiss();
            assertFalse(server.upload("u1").isEmpty());

            prefs.setScalePercent(90);
            Screens.clickRow(sync.recyclerView, 1); // sync
            confirm();
            Screens.await(() -> prefs.getScalePercent() == 130);

            Screens.clickRow(sync.recyclerView, 3); // delete
            Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The delete dialog asks for the password in its EditText. After confirming, the
            // server's upload for u1 becomes null and the app is logged out.
            EditText password = (EditText) Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof EditText);
            password.setText("secret");
            confirm();
            Screens.await(() -> server.upload("u1") == null);
            assertFalse(prefs.isLoggedIn());
        } finally {
            // The server is stopped in finally so it is stopped even when an assertion fails.
            server.stop();
        }
    }
}
