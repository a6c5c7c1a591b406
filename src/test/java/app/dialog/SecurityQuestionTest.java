/*
 * Walks the whole password-recovery flow through real activities. A PIN is set on first run, a
 * question and answer are saved from the settings dialog, and three wrong PINs on the lock screen
 * reveal the forgot-password link. The answer is checked there, the reset screen sets a new PIN,
 * and the overlay's verify activity leads to the same reset. The AppConfig and PreferenceStore
 * singletons are cleared around the test, so each stage reads what the previous one stored.
 */
package app.dialog;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.InitLockPasswordActivity;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.activity.VerifySQActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;
import lock.LockMode;
import model.SecurityQuestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A security question set in the settings recovers a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SecurityQuestionTest {
    Application app;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    static void settle() {
        // Three seconds of looper time lets posted and delayed main-thread work run before any
        // view is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    InitLockPasswordActivity setPin(Intent start, String pin) {
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, start).setup().get();
        settle();
        // Sends the PIN straight to the pattern callback, so the test does not need the keypad
        // views.
        setup.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, pin, LockMode.LOCK);
        return setup;
    }

    @Test
    public void answerSetInSettingsRecoversTheForgottenPin() {
        // The first-run extra opens the screen as a new user's setup.
        setPin(new Intent(app, InitLockPasswordActivity.class).putExtra("is_init_new_user", true), "2580");
        // Settings: the second question, the pet's name.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        settings.findViewById(R.id.security_questions_layout).performClick();
        SecurityQuestionDialog set = (SecurityQuestionDialog) ShadowDialog.getLatestDialog();
        assertTrue(set.questionTitle.getText().length() > 0 && set.confirmButton.getText().length() > 0);
        // Index 1 is the question that is saved as PAT_NAME.
        set.questionSpinner.setSelection(1);
        // The trailing space is trimmed on save, as the stored answer below shows.
        set.answerEditText.setText("Rex ");
        set.confirmButton.performClick();
        assertFalse(set.isShowing());
        SecurityQuestion saved = AppConfig.getInstance(app).getSecurityQuestion(app);
        assertEquals(SecurityQuestion.PAT_NAME, saved);
        assertEquals("Rex", saved.answer);

        // The lock screen: "forgot password" asks the saved question, then opens the reset.
        shadowOf(app).clearNextStartedActivities();
        LockAppActivity.launchSelf(settings, false);
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        // "Forgot password" is offered from the third wrong PIN.
        for (int i = 0; i < 3; i++) {
            // The link has no click listener before each of the first three wrong PINs.
            assertFalse(lock.forgetPasswordView.hasOnClickListeners());
            lock.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "0000", LockMode.UNLOCK);
        }
        assertEquals(View.VISIBLE, lock.forgetPasswordView.getVisibility());
        lock.forgetPasswordView.performClick();
        SecurityQuestionDialog ask = lock.forgetPasswordDialog;
        assertTrue(ask.isShowing());
        assertEquals(app.getString(R.string.security_question_pat_name), ask.verifyQuestionText.getText().toString());
        ask.answerEditText.setText("Max");
        ask.confirmButton.performClick();
        // A wrong answer shows a non-empty tip and leaves the dialog open for another try.
        assertEquals(View.VISIBLE, ask.wrongAnswerTip.getVisibility());
        assertTrue(((TextView) ask.wrongAnswerTip).getText().length() > 0);
        assertTrue(ask.isShowing());
        ask.answerEditText.setText("Rex");
        ask.confirmButton.performClick();
        assertFalse(ask.isShowing());
        // The right answer closes the dialog and starts the password screen in reset mode.
        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(InitLockPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("is_reset_password", false));

        // A new PIN replaces the forgotten one.
        setPin(reset, "1397");
        // Dropping the cached config forces a read from storage, which shows the new PIN was
        // saved.
        AppConfig.instance = null;
        assertEquals("1397", AppConfig.getInstance(app).pinCode);

        // The overlay lock's route to the same question: the right answer resets the password.
        VerifySQActivity verify = Robolectric.buildActivity(VerifySQActivity.class).setup().get();
        verify.answerEdit.setText("Rex");
        verify.findViewById(R.id.confirm_button_view).performClick();
        // A correct answer finishes the activity and starts the reset.
        assertTrue(verify.isFinishing());
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("is_reset_password", false));
    }
}
