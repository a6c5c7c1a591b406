/*
 * Tests the lock window that LockServiceFixture raises when CHAT comes to the front, covering
 * wrong PINs, input vibration, themed buttons, contrast of the error text, the relock menu, the
 * shuffled keypad, the hidden pattern path and fingerprint unlock. Each test first sets options in
 * AppConfig or PreferenceStore and then calls toFront, so the window is built with those options.
 * It then drives LockAppWindow through its fields and checks its state, the activities it starts
 * and locked(). The graphics tests render with native graphics and read the drawn colours through
 * HomeTest.shown, then compare them with the WCAG contrast helper.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;
import com.zennolix.fingerprint.protector.master.activity.VerifySQActivity;
import com.zennolix.fingerprint.protector.master.service.LockServiceFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;
import pattern.PatternHasher;
import pattern.PatternView.Cell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.zennolix.fingerprint.protector.master.activity.HomeTest.shown;
import static org.robolectric.Shadows.shadowOf;

/** Unlocking the lock window over a chosen app: PIN, pattern, fingerprint, and wrong tries. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.service")
public class LockWindowUnlockTest extends LockServiceFixture {

    @Test
    public void wrongPinsOfferTheQuestionThenLockInputFor30Seconds() {
        // A stored security question; the test expects the forgot-password link to appear only
        // after the third wrong PIN and to open VerifySQActivity.
        PreferenceStore.getInstance().putString(app, "set_security_question", "{\"favorite_color\":\"blue\"}");
        toFront(CHAT);
        LockAppWindow window = service.lockView;
        typePin("1111");
        typePin("1111");
        // Two wrong PINs give a fail count of 2 and the error text, but the link stays hidden.
        assertEquals(2, window.failCount);
        assertEquals("Wrong PIN, try again", window.errorTipView.getText().toString());
        TextView forgot = window.findViewById(com.zennolix.fingerprint.protector.master.R.id.forget_password);
        assertTrue(forgot.getVisibility() != View.VISIBLE);
        typePin("1111");
        assertEquals("the third wrong PIN did not offer the question", View.VISIBLE, forgot.getVisibility());
        forgot.performClick();
        assertEquals(VerifySQActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Three more wrong tries make six in all, and the keypad must then be disabled with a tip
        // that names 30 seconds.
        typePin("1111");
        typePin("1111");
        typePin("1111");
        assertFalse("input stayed open after six wrong PINs", window.keyboardView.isEnabled());
        assertTrue(window.actionTipView.getText().toString().contains("30"));
        // 2580 is the PIN that unlocks throughout these tests; typed during the lock-out it must
        // leave the app locked.
        typePin("2580");
        assertTrue("the PIN was taken during the lock-out", locked());
        // Moving the main looper clock on by 31 s, one second past the lock-out, runs the delayed
        // re-enable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(window.keyboardView.isEnabled());
        typePin("2580");
        assertFalse(locked());
    }

    @Test
    public void inputVibratesOnlyWithTheSettingOn() {
        // A view's performHapticFeedback does nothing while its haptic feedback is off (Robolectric
        // records the call either way, so the flag the framework reads is checked).
        AppConfig.getInstance(app).inputVibration = false;
        // With the setting off, the window must show its keypad with haptic feedback disabled.
        toFront(CHAT);
        assertFalse("the keypad vibrates with the setting off", service.lockView.keyboardView.isHapticFeedbackEnabled());
        typePin("2580");
        AppConfig.getInstance(app).inputVibration = true;
        // Sending CHAT to the back and bringing it forward again raises a new window that reads
        // the changed setting.
        toFront(LAUNCHER);
        toFront(CHAT);
        assertTrue(service.lockView.keyboardView.isHapticFeedbackEnabled());
        typePin("2580");
        AppConfig.getInstance(app).inputVibration = false;
        // Saving any value of type TYPE_PATTERN puts the window in pattern mode; this check never
        // draws a pattern, so the value's content plays no part.
        PatternListener.savePassword(app, PatternListener.TYPE_PATTERN, "set");
        toFront(LAUNCHER);
        toFront(CHAT);
        assertFalse("the pattern vibrates with the setting off", service.lockView.patternView.isHapticFeedbackEnabled());
    }

    @Test
    public void themedLockShowsItsThemeAndRelockButtons() {
        // With theme "5" set, the themed lock must give both header buttons a drawable.
        AppConfig.getInstance(app).currentTheme = "5";
        toFront(CHAT);
        assertNotNull("the theme button has no picture", service.lockView.themeIconView.getDrawable());
        assertNotNull("the relock button has no picture", service.lockView.relockIconView.getDrawable());
    }

    /** WCAG contrast of two colours. */
    static double contrast(int a, int b) {
        // Relative luminance plus 0.05, as in WCAG; the ratio divides the lighter value by the
        // darker one, so it runs from 1 to 21, for example white on black gives 1.05 / 0.05 = 21.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp")
    public void wrongPinWordsReadOnTheDefaultBackgroundAndEachTheme() {
        // The last "0" comes back from a theme, so the code sets the default theme's background.
        for (String theme : new String[]{"0", "1", "2", "3", "4", "5", "0"}) {
            // Each pass leaves the app and opens CHAT again, so the window is rebuilt with the
            // theme just set.
            AppConfig.getInstance(app).currentTheme = theme;
            toFront(LAUNCHER);
            toFront(CHAT);
            LockAppWindow window = service.lockView;
            typePin("1111");
            // Drawn first in the error colour, then (message 6, 2 s on) in the tip colour.
            for (int pass = 0; pass < 2; pass++, settle()) {
                assertEquals("Wrong PIN, try again", window.errorTipView.getText().toString());
                // shown gives the colour the root's background draws, for both plain colours and
                // theme pictures.
                int back = shown(window.findViewById(R.id.root_lock_window).getBackground());
                double ratio = contrast(window.errorTipView.getCurrentTextColor(), back);
                // 4.5 is the WCAG AA minimum for normal-size text.
                assertTrue("theme " + theme + ": " + ratio, ratio >= 4.5);
                // The code tints the lock's buttons white on a theme: they must still show.
                assertTrue("theme " + theme, theme.equals("0") || contrast(shown(window.themeIconView.getDrawable()), back) >= 3);
            }
            // The right PIN unlocks the app so the next theme starts from a clean state.
            typePin("2580");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void relockMenuShowsTheChosenOption() {
        for (String theme : new String[]{"0", "5"}) {
            AppConfig.getInstance(app).currentTheme = theme;
            toFront(LAUNCHER);
            toFront(CHAT);
            LockAppWindow window = service.lockView;
            // Opening the relock menu shows its two options; the exit option is expected to be the
            // chosen one.
            window.relockIconView.performClick();
            // Solid shapes: their middle shows the same colour over the menu as over white.
            int back = shown(window.findViewById(R.id.pop_menu_root).getBackground());
            // Index 0 of the relative compound drawables is the start-side mark of each option.
            int chosen = shown(window.exitOptionView.getCompoundDrawablesRelative()[0]);
            int other = shown(window.screenOffOptionView.getCompoundDrawablesRelative()[0]);
            // The chosen mark needs a ratio of at least 2 against the menu and the other mark at
            // least 1.5, and the two marks must differ in colour.
            assertTrue("theme " + theme, contrast(chosen, back) >= 2 && contrast(other, back) >= 1.5);
            assertNotEquals(chosen, other);
            typePin("2580");
        }
    }

    @Test
    public void randomKeyboardShowsEachDigitOnceAndStillUnlocks() {
        AppConfig.getInstance(app).randomKeyboard = true;
        toFront(CHAT);
        StringBuilder keys = new StringBuilder();
        // Collects the labels of enabled keys whose text is a single digit, in child order, so
        // keys that are not digits are skipped.
        for (int i = 0; i < service.lockView.keyboardView.getChildCount(); i++) {
            View key = service.lockView.keyboardView.getChildAt(i);
            if (key.isEnabled() && ((TextView) key).length() == 1 && Character.isDigit(((TextView) key).getText().charAt(0))) {
                keys.append(((TextView) key).getText());
            }
        }
        assertNotEquals("the keys are in order", "1234567890", keys.toString());
        char[] digits = keys.toString().toCharArray();
        // Once sorted, the labels must be exactly 0 to 9, which means each digit appears once and
        // none is missing.
        Arrays.sort(digits);
        assertEquals("0123456789", new String(digits));
        typePin("2580");
        assertFalse(locked());
    }

    @Test
    public void patternWithHiddenPathUnlocks() {
        AppConfig.getInstance(app).hideUnlockPath = true;
        PatternListener.savePassword(app, PatternListener.TYPE_PATTERN, "set below");
        toFront(CHAT);
        LockAppWindow window = service.lockView;
        List<Cell> right = Arrays.asList(new Cell(0, 0), new Cell(1, 1), new Cell(2, 2), new Cell(2, 1));
        PatternListener.savePassword(app, PatternListener.TYPE_PATTERN, PatternHasher.hash(window.patternView, right));
        // hideUnlockPath must put the pattern view in stealth mode.
        assertTrue("the path is drawn although hidden", window.patternView.inStealthMode);
        // A wrong four-cell pattern along the top row and down counts as one failure and keeps the
        // app locked.
        window.patternView.onPatternDetected(Arrays.asList(new Cell(0, 0), new Cell(0, 1), new Cell(0, 2), new Cell(1, 2)));
        settle();
        assertEquals(1, window.failCount);
        assertTrue(locked());
        // The diagonal-then-left pattern whose hash was saved unlocks.
        window.patternView.onPatternDetected(right);
        settle();
        assertFalse(locked());
    }

    @Test
    public void fingerprintUnlocksThroughLockEmptyActivity() {
        // These calls make the device report fingerprint permission, the fingerprint feature,
        // detected hardware, one enrolled print and a secure keyguard.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        FingerprintManager fingerprints = (FingerprintManager) app.getSystemService(Context.FINGERPRINT_SERVICE);
        ShadowFingerprintManager reader = Shadow.extract(fingerprints);
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        AppConfig.getInstance(app).setFingerprintEnabled(app, true);
        // The window is rebuilt after fingerprint is enabled, so it is created with that option
        // on.
        service.initLockWindow();
        toFront(CHAT);
        Intent empty;
        // Skips other started activities until LockEmptyActivity is found, and stops at null when
        // the recorded starts run out.
        do {
            empty = shadowOf(app).getNextStartedActivity();
        } while (empty != null && !LockEmptyActivity.class.getName().equals(empty.getComponent().getClassName()));
        assertTrue("the fingerprint screen was not opened", empty != null);
        // setup runs create, start and resume with the captured intent, so the activity starts
        // authenticating.
        Robolectric.buildActivity(LockEmptyActivity.class, empty).setup();
        settle();
        assertTrue(LockEmptyActivity.isStartAuthenticate);
        // authenticationSucceeds fires the success callback of the pending authenticate call,
        // which must unlock the app.
        reader.authenticationSucceeds();
        settle();
        assertFalse("the fingerprint did not unlock", locked());
    }
}
