/*
 * Tests the rating dialog that RateUsHelper opens. A star must be chosen before the last button
 * submits. Three stars only store the count and close the dialog, while five also open the market
 * details page for this package and mark rating as done. rate finds the star views and buttons by
 * walking the dialog's view tree, and tearDown resets RateUsHelper's static state so later tests
 * don't see this one's rating.
 */
package com.talvelor.feedback.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.config.PreferenceStore;
import app.lock.misc.RateUsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating stars: five lead to the store page, fewer are only recorded. */
@RunWith(RobolectricTestRunner.class)
public class RateStarsTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Both fields are static, so they are reset after each test; otherwise a later test could
        // find rating already done.
        RateUsHelper.rateUsDoneCache = null;
        RateUsHelper.showThanksDialog = false;
    }

    /**
     * Depth-first walk that adds every view of the given type in tree order, so list positions
     * follow the order the views appear in the layout.
     */
    static void collect(View view, Class<?> type, List<View> out) {
        if (type.isInstance(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, out);
        }
    }

    /** Opens the rating dialog as the "like the app" dialog does, taps a star and submits. */
    Dialog rate(Activity activity, int stars) {
        RateUsHelper.showRateDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<View> starViews = new ArrayList<>();
        collect(root, sylera.appcompat.widget.StarCheckView.class, starViews);
        List<View> buttons = new ArrayList<>();
        collect(root, android.widget.Button.class, buttons);
        // The last Button in tree order is taken as submit; it starts disabled and is enabled by
        // the star tap.
        View submit = buttons.get(buttons.size() - 1);
        assertFalse(submit.isEnabled());
        // Star n sits at index n - 1, so a three-star rating taps index 2.
        starViews.get(stars - 1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        return dialog;
    }

    @Test
    public void fiveStarsOpenTheStoreFewerOnlyRecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog three = rate(activity, 3);
        assertFalse(three.isShowing());
        // Fewer than five stars start nothing, so the application has no started activity to hand
        // back.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, PreferenceStore.getInstance().getIntWithDefault(app, "rate_us_stars", 0));

        rate(activity, 5);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The second rating overwrites the stored count, from 3 to 5.
        assertEquals(5, PreferenceStore.getInstance().getIntWithDefault(app, "rate_us_stars", 0));
        assertTrue(RateUsHelper.isRateUsDone());
    }
}
