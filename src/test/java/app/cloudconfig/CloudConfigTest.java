/*
 * Tests the config singleton, which picks a default search engine, partner IDs and host
 * allow-lists from built-in defaults once a tag is set, and the start-up load that ends by pinning
 * a DNS entry. Each test clears the static instance and the translate host cache, so a tag or pin
 * from one test never reaches the next. The start-up test waits on the pin because it is the last
 * step of the load.
 */
package app.cloudconfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.engines.BaiduEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The search partner IDs and the host lists, picked from the built-in defaults by the tag. */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    /**
     * This runs both before and after each test, so the static state is cleared even when a test
     * fails partway through.
     */
    @Before
    @After
    public void freshConfig() {
        // A static singleton: an earlier test may have left one with its own tag.
        CloudConfig.instance = null;
        // Loading null hosts resets the cache between tests, so the start-up test's wait can only
        // be met by its own load.
        app.translate.DnsCache.getInstance().loadTranslateHosts(null);
    }

    @Test
    public void browserStartLoadsTheConfigWithItsDnsPinOnThisMachine() throws Exception {
        new app.settings.Screens(); // the browser, opened
        // the pin is the load's last step
        app.settings.Screens.await(() -> app.translate.DnsCache.getInstance().containsHost("https://translate.googleapis.com/"));
        CloudConfig config = CloudConfig.getInstance();
        // The script host is also in the ad-block list, so an https URL built from it passes
        // isAbpWhite once the load has finished.
        assertTrue(config.isAbpWhite("https://" + config.scriptWhiteList[0] + "/"));
        assertTrue(app.translate.DnsCache.getInstance().a("translate.googleapis.com").get(0).isLoopbackAddress());
        // The browser opened a static database, and closing it lets later tests start on their own
        // data.
        app.settings.Screens.closeDatabase();
    }

    @Test
    public void tagPicksPartnerIdsAndHostListsFromDefaults() {
        // A fresh instance has no tag yet.
        CloudConfig config = CloudConfig.getInstance();
        // Nothing is loaded before a tag is set.
        assertNull(config.getBaiduPid());

        // sg owns (0, 6000], bd (6000, 10000]; bd's IDs split its range 2:3.
        config.setTag(7000);
        // 7000 lies in bd's range (6000, 10000], so bd is the default engine.
        assertEquals("bd", config.getDefaultSearchEngine());
        // bd's 4000-wide range splits 2:3 into 1600 and 2400. 7000 is 1000 into the range, which
        // falls in the first share, so ID 1 is chosen.
        assertEquals("BAIDU_PID_1", config.getBaiduPid());
        // A tag outside sg's range is scaled into it, so sg still has an ID.
        assertTrue(config.getSougouPid().startsWith("SOGOU_PID_"));
        // Engines with no range in the defaults get no ID at all.
        assertNull(config.getShenmaPid());
        assertNull(config.getToutiaoPid());
        // The engine builds its URL from the same singleton, so it carries the ID that was just
        // chosen.
        assertEquals("https://m.baidu.com/s?from=BAIDU_PID_1&word=", new BaiduEngine().getMobileSearchUrl());

        // A negative tag is folded into 0..9999: 2000 lands in sg's own range, in the second of its
        // 2:2:3:2 shares.
        config.setTag(-12000);
        // The stored tag is the folded value, not the argument.
        assertEquals(2000, config.tag);
        assertEquals("sg", config.getDefaultSearchEngine());
        // sg's 6000 divides 2:2:3:2 into shares of about 1333, 1333, 2000 and 1333. 2000 falls
        // between 1333 and 2667, which is the second share.
        assertEquals("SOGOU_PID_2", config.getSougouPid());

        // The built-in host lists: four ad-block hosts, five sniffer hosts, one script host that
        // the other lists hold too. Hosts match on whole labels only.
        assertEquals(4, config.abpWhiteList.length);
        assertEquals(5, config.snifferWhiteList.length);
        assertEquals(1, config.scriptWhiteList.length);
        String host = config.scriptWhiteList[0];
        assertTrue(config.isScriptWhite("https://m." + host + "/page"));
        assertTrue(config.isAbpWhite("https://" + host));
        assertTrue(config.isSnifferWhite(host));
        // Prefixing "x" makes a different first label, so matching the text's suffix alone is not
        // enough.
        assertFalse(config.isAbpWhite("https://x" + host + "/"));
        // The host appearing in the path, not the authority, does not count.
        assertFalse(config.isScriptWhite("https://example.org/" + host));
    }
}
