package webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.files.CacheFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adblock: the filter manager the browser builds (as AppModule.createClient does) over the custom rules. */
@RunWith(RobolectricTestRunner.class)
public class WebFilterManagerTest {

    private static WebFilterManager newManager(Context context) {
        WebFilterManager manager = WebFilterManager.create(context, CacheFiles.getCustomFilterPath(context),
                CacheFiles.getSubscribedFilePath(context), false);
        manager.reloadAllFilters();
        return manager;
    }

    @Test
    public void blocksNamedRequestsLetsExceptionsThroughAndHidesElements() {
        Context context = RuntimeEnvironment.getApplication();
        WebFilterManager manager = newManager(context);
        String page = "https://news.example.org/index.html";
        manager.addCustomRule("||ads.example.com^");
        manager.addCustomRule("@@||ads.example.com/allowed/*");
        manager.addCustomRule("news.example.org##.banner");

        assertTrue(manager.isBlocked("https://ads.example.com/track.js", page));
        assertFalse(manager.isBlocked("https://ads.example.com/allowed/lib.js", page));
        assertFalse(manager.isBlocked("https://cdn.example.net/app.js", page));
        String css = manager.getRuleFor(page);
        assertNotNull(css);
        assertTrue(css, css.contains(".banner"));
        String other = manager.getRuleFor("https://other.example.net/");
        assertTrue(other == null || !other.contains(".banner"));
    }

    @Test
    public void customFilterAddedThenRemovedIsKeptInTheFileAndDropped() {
        Context context = RuntimeEnvironment.getApplication();
        WebFilterManager manager = newManager(context);
        String page = "https://www.example.org/";
        manager.addCustomRule("||tracker.example.com^");
        assertTrue(manager.hasRule("||tracker.example.com^"));
        assertTrue(manager.isBlocked("https://tracker.example.com/p.gif", page));

        // A new manager over the same file (the next start) reads the rule back.
        WebFilterManager restarted = newManager(context);
        assertTrue(restarted.isBlocked("https://tracker.example.com/p.gif", page));
        assertEquals("||tracker.example.com^", restarted.getCustomRules());

        restarted.removeCustomRule("||tracker.example.com^");
        assertFalse(restarted.hasRule("||tracker.example.com^"));
        assertFalse(restarted.isBlocked("https://tracker.example.com/p.gif", page));
        assertFalse(newManager(context).isBlocked("https://tracker.example.com/p.gif", page));
        // Comment lines are not filters.
        restarted.addCustomRule("! ||tracker.example.com^");
        assertNull(restarted.findMatch("https://tracker.example.com/p.gif", page));
    }
}
