package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import app.style.TextFragment;
import listitems.ToggleItem;
import res.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Home page design: the page is generated, an editor tab changes the design, "set home" makes it the home page. */
@RunWith(RobolectricTestRunner.class)
public class HomepageDesignTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10); // bounded wait on the background scheduler
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void editTextDesignAndSetHome() throws Exception {
        PreferenceStore settings = ComponentLocator.getSettings();
        settings.setHomeUrl("https://start.example/");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomepageFragment screen = new HomepageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        File html = new File(activity.getFilesDir(), "homepage2.html");
        await(() -> html.isFile() && new File(activity.getFilesDir(), "homepage.css").isFile());

        View root = screen.requireView();
        root.findViewById(Ids.tab_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextFragment text = null;
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof TextFragment) text = (TextFragment) f;
        }
        assertNotNull(text);
        assertTrue(!settings.getCustomStyle().isBlur());
        ToggleItem blur = (ToggleItem) text.adapter.items.get(0);
        text.onGroupClicked(blur, 0); // the blur row's tap
        assertTrue(settings.getCustomStyle().isBlur());

        assertEquals(View.VISIBLE, root.findViewById(Ids.set_home_bar).getVisibility());
        root.findViewById(Ids.set_home_button).performClick();
        assertEquals("about:home", settings.getHomeUrl());
    }
}
