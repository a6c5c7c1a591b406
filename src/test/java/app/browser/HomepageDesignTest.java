/*
 * Drives two home page screens under Robolectric and checks what they write to the shared
 * preference store. The first test adds the home page fragment and waits until the generated page
 * and its stylesheet are in the files folder. It then opens the text tab, toggles blur through the
 * child fragment's first row, and uses the set-home bar to replace the home URL. The second test
 * writes a one-entry zip and hands it to the skin import fragment as a picked file. It then
 * selects the new skin and deletes it, checking the list count, the unpacked file and the selected
 * theme at each step.
 */
package app.browser;

import static app.settings.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import app.style.TextFragment;
import listitems.ToggleItem;
import res.Ids;
import ui.drawable.ThemeImportFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Home page design: the page is generated, an editor tab changes the design, "set home" makes it the home page; skins are imported, applied and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HomepageDesignTest {

    @Test
    public void editTextDesignAndSetHome() throws Exception {
        PreferenceStore settings = ComponentLocator.getSettings();
        // A non-default home URL is stored first, so the final "about:home" check can only pass if
        // the set-home button wrote it.
        settings.setHomeUrl("https://start.example/");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomepageFragment screen = new HomepageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        File html = new File(activity.getFilesDir(), "homepage2.html");
        // Both generated files must exist before the design is edited; await polls until that
        // holds.
        await(() -> html.isFile() && new File(activity.getFilesDir(), "homepage.css").isFile());

        View root = screen.requireView();
        root.findViewById(Ids.tab_text).performClick();
        // Idling the main looper for a second lets the tab click's fragment work run, so the
        // TextFragment is already among the children when the loop looks for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextFragment text = null;
        // If several TextFragment children exist, the last one wins; if none exists, text stays
        // null and the assertion below fails.
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof TextFragment) text = (TextFragment) f;
        }
        assertNotNull(text);
        // Blur must start off, so that the single toggle below is what switches it on.
        assertTrue(!settings.getCustomStyle().isBlur());
        ToggleItem blur = (ToggleItem) text.adapter.items.get(0);
        // The adapter's first item is cast to ToggleItem and passed straight to the group handler
        // with position 0, instead of clicking a row view.
        text.onGroupClicked(blur, 0); // the blur row's tap
        assertTrue(settings.getCustomStyle().isBlur());

        // The set-home bar must be visible once the design has changed, and its button replaces
        // the stored home URL.
        assertEquals(View.VISIBLE, root.findViewById(Ids.set_home_bar).getVisibility());
        root.findViewById(Ids.set_home_button).performClick();
        assertEquals("about:home", settings.getHomeUrl());
    }

    @Test
    public void skinImportedAppliedAndDeleted() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The zip's base name becomes the skin's name: the skin is unpacked under a "Night" folder
        // and "Night" is stored as the selected theme.
        File zip = new File(activity.getFilesDir(), "Night.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("homepage.css"));
            out.write("body{background:#000}".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        ThemeImportFragment skins = new ThemeImportFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, skins).commitNow();
        // Before any import, the list holds only the default skin at position 0.
        assertEquals(1, skins.adapter.getItemCount()); // the default skin

        skins.onFilePicked(Uri.fromFile(zip)); // the zip the picker gave
        // The import finishes asynchronously, so the count is polled until the new skin appears at
        // position 1.
        await(() -> skins.adapter.getItemCount() == 2);
        File unpacked = new File(skins.unzipDir, "Night/homepage.css");
        assertTrue(unpacked.isFile());

        skins.onItemClick(null, 1);
        assertEquals("Night", ComponentLocator.getSettings().getSelectedTheme());
        // Deleting position 1 must shrink the list back to one, remove the unpacked stylesheet,
        // and reset the selected theme to empty, because that skin was the selected one.
        skins.onDeleteConfirmed(skins.adapter.getItem(1), 1, null, null);
        assertEquals(1, skins.adapter.getItemCount());
        assertTrue(!unpacked.exists());
        assertEquals("", ComponentLocator.getSettings().getSelectedTheme());
    }
}
