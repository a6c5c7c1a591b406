/*
 * Drives the theme and FAQ screens under Robolectric on a tall screen. The first test picks a
 * theme in the list and applies it from its detail screen, then checks that it is saved, ticked in
 * the list and drawn on the lock screen. The second test checks that the FAQ's password link
 * passes through the lock screen before it opens the settings. Each step pops the intent the
 * previous activity started and builds the next activity from it, settling the main looper in
 * between so posted work has run before anything is checked.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.graphics.drawable.GradientDrawable;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Themes, and the FAQ's links into the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The test process's Application, used to read started activities and shared preferences.
     */
    Application app;

    @Before
    public void setUp() {
        // Both singletons are cleared before and after each test, so preferences saved by one test
        // are read afresh by the next rather than kept in a cached instance.
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    /**
     * Runs every task posted to the paused main looper and moves its clock by 5 s, so delayed
     * posts within that span also run.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Pops the oldest activity intent the Application recorded, or returns null when none is left;
     * each call consumes one.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * The 2000 dp height lets the RecyclerView lay out and bind rows as far as position 5, so
     * findViewHolderForAdapterPosition does not return null for them.
     */
    @Test
    @Config(qualifiers = "h2000dp")
    public void themePickedAndAppliedIsSavedTickedAndShownOnTheLockScreen() {
        ThemeActivity themes = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        settle();
        // Before any choice, the row at position 0 shows its tick.
        assertTrue(themes.themeList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.theme_selected).isShown());
        // Tapping row 5 must start the detail screen, which is popped and checked below.
        themes.themeList.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent detail = next();
        assertEquals(ThemeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the very intent the list sent, so whatever extra names
        // the theme reaches it.
        ThemeDetailActivity apply = Robolectric.buildActivity(ThemeDetailActivity.class, detail).setup().get();
        apply.findViewById(R.id.theme_apply).performClick();
        settle();
        assertTrue(apply.isFinishing());
        // The saved value is the row's position as a string, so row 5 is stored as "5" under
        // "current_theme" in the "lock_sp" file.
        assertEquals("5", app.getSharedPreferences("lock_sp", 0).getString("current_theme", null));
        // The list that stayed open updates its own items: the new row is selected and the old one
        // no longer is.
        assertTrue(themes.themeAdapter.items.get(5).selected);
        assertFalse(themes.themeAdapter.items.get(0).selected);
        // The lock screen wears it.
        LockAppActivity.launchSelf(apply, false);
        LockAppActivity lock = Robolectric.buildActivity(LockAppActivity.class, next()).setup().get();
        settle();
        GradientDrawable shown = (GradientDrawable) lock.findViewById(R.id.content_layout).getBackground();
        // The lock screen's background colour must match the drawable for theme 5 and differ from
        // theme 1's, so a default background would fail.
        assertEquals(((GradientDrawable) app.getDrawable(R.drawable.bg_theme_5)).getColor(), shown.getColor());
        assertNotEquals(((GradientDrawable) app.getDrawable(R.drawable.bg_theme_1)).getColor().getDefaultColor(),
                shown.getColor().getDefaultColor());
        assertNotNull("the relock button has no picture", ((ImageView) lock.findViewById(R.id.relock_icon)).getDrawable());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void faqLinkAsksForThePasswordThenOpensItsSetting() {
        InstructionsActivity faq = Robolectric.buildActivity(InstructionsActivity.class).setup().get();
        settle();
        // The fourth question, how to change the password: its answer links to the setting.
        PatternListener.savePassword(app, PatternListener.TYPE_PIN, "2580");
        // Opening the row at position 4 expands its answer; the holder is fetched again after
        // settling because the rebind may have changed it.
        faq.instructionList.findViewHolderForAdapterPosition(4).itemView.performClick();
        settle();
        TextView answer = faq.instructionList.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_value);
        // Exactly one clickable span in the answer is expected, and clicking it plays the user's
        // tap on the link.
        ClickableSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(answer);
        // The lock is on: the lock screen is asked first.
        Intent lock = shadowOf(faq).getNextStartedActivityForResult().intent;
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        // The extra marks that the lock screen was opened from the FAQ.
        assertTrue(lock.getBooleanExtra("intent_from_faq", false));
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class, lock).setup().get();
        settle();
        // Types the PIN saved above, so the lock screen accepts it and finishes.
        Device.type(screen.gestureViewManager.state.getPasswordComponent(), "2580");
        assertTrue(screen.isFinishing());
        // Hands the lock screen's result code and data back to the FAQ screen, which only then
        // starts the settings screen.
        shadowOf(faq).receiveResult(lock, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Intent settings = next();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("faq_change_password", false));
    }
}
