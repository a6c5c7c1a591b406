/*
 * Round-trips user data through the backup and restore rows of the settings screens. The test
 * fills the stores reached through ComponentLocator and BrowserSingleton, backs them up into a zip
 * file, empties them, restores from the same file, and checks that each item is back. Screens
 * hosts the fragments in a shell activity and supplies static helpers that click rows, idle the
 * main looper and wait on conditions. pick() answers the document picker that those rows open by
 * serving the zip through Robolectric's ShadowContentResolver.
 */
package app.backup2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.inject.ComponentLocator;
import app.scripts.ScriptStore;
import app.settings.AdvancedSettingsFragment;
import app.settings.PreferencesFragment;
import app.settings.Screens;
import app.settings2.PreferenceStore;
import app.userscript.ScriptRecord;
import app.browser3.BrowserSingleton;
import model2.HistoryItem;
import webfilter.WebFilterManager;

/** Backups: bookmarks, favourites, scripts, ad rules and settings go to a zip file and come back. */
@RunWith(RobolectricTestRunner.class)
public class BackupZipTest {

    @After
    public void closeDatabase() {
        // The database handle is static, so it is closed here and the next test opens its own.
        Screens.closeDatabase();
    }

    /** Answers the file picker the backup row opened with the file's address. */
    private static void pick(Screens screens, File file) throws Exception {
        // The picked document, served by the content resolver as plain file streams.
        Uri uri = Uri.parse("content://backups.test/" + file.getName());
        // Both stream suppliers use the same URI: a backup writes the file through one, and a
        // restore reads the same file back through the other.
        ShadowContentResolver resolver = shadowOf(screens.shell.getContentResolver());
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (IOException e) {
                // The supplier cannot throw a checked exception, so a failure to open the file
                // surfaces as a RuntimeException.
                throw new RuntimeException(e);
            }
        });
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        ShadowActivity shell = shadowOf(screens.shell);
        // This is the picker intent the row started; the assert fails when the click opened none.
        ShadowActivity.IntentForResult request = shell.getNextStartedActivityForResult();
        assertNotNull(request);
        // Returning RESULT_OK with the URI acts as the user's pick, and the idle lets the row's
        // result handler run.
        shell.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Screens.idle();
    }

    @Test
    public void everythingGoesToAZipAndComesBack() throws Exception {
        Screens screens = new Screens();
        PreferenceStore prefs = ComponentLocator.getSettings();
        BookmarkStore2 bookmarks = ComponentLocator.getBillingClient();
        WebFilterManager filters = ComponentLocator.getSessionManager();
        ScriptStore scripts = BrowserSingleton.getConfig().getSession();
        assertTrue(bookmarks.saveItem(BookmarkItem.create("b1", "https://example.org/", "Example")));
        ComponentLocator.getSyncManager().saveApp(new HistoryItem("https://fav.example.org/", "Fav"));
        filters.addCustomRule("||ads.zip.test^");
        // The script's metadata header gives it the name "Zip script" that is checked after the
        // restore.
        String code = "// ==UserScript==\n// @name Zip script\n// @match https://example.org/*\n// ==/UserScript==\nvar z = 1;\n";
        assertTrue(scripts.addScript(ScriptRecord.create(code, null)) > 0);
        // 140 differs from the 100 set before the restore, so the restore must bring it back.
        prefs.setScalePercent(140);

        AdvancedSettingsFragment advanced = screens.open(AdvancedSettingsFragment.class);
        // Row 12 of the advanced settings opens the backup screen, in which row 0 backs up and row
        // 1 restores.
        Screens.click(advanced, 12);
        PreferencesFragment backup = (PreferencesFragment) screens.top();
        File zip = new File(screens.shell.getFilesDir(), "backup.zip");
        Screens.click(backup, 0);
        pick(screens, zip);
        String done = screens.shell.getString(com.zennolix.fingerprint.protector.master.R.string.bs_backup_done);
        // The backup runs in the background; the toast with the bs_backup_done text marks the zip
        // as written.
        Screens.await(() -> done.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        List<String> names = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(e -> names.add(e.getName()));
        }
        // The entry names are passed as the message, so a failure shows what the zip held.
        assertTrue(names.toString(), names.contains("settings.txt") && names.contains("favorites.txt"));

        bookmarks.clearItems();
        ComponentLocator.getSyncManager().clearAppCache();
        filters.removeCustomRule("||ads.zip.test^");
        // The one script added above is the first in the list.
        scripts.removeScript(scripts.getAllScripts().get(0).getId());
        prefs.setScalePercent(100);
        assertNull(bookmarks.getItemByUrl("https://example.org/"));
        assertTrue(ComponentLocator.getSyncManager().getLockedApps().isEmpty());

        Screens.click(backup, 1);
        pick(screens, zip);
        // The restore also runs in the background, so the test waits until the settings, the rule
        // and a script are back before checking the bookmark and the favourite.
        Screens.await(() -> prefs.getScalePercent() == 140 && filters.hasRule("||ads.zip.test^")
                && !scripts.getAllScripts().isEmpty());
        assertEquals("Example", bookmarks.getItemByUrl("https://example.org/").getTitle());
        List<String> favourites = new ArrayList<>();
        for (HistoryItem item : ComponentLocator.getSyncManager().getLockedApps()) favourites.add(item.getUrl());
        assertTrue(favourites.toString(), favourites.contains("https://fav.example.org/"));
        assertEquals("Zip script", scripts.getAllScripts().get(0).getName());
    }
}
