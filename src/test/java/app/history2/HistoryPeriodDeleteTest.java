/*
 * Drives history through HistoryViewModel and through the history tab of the library screen,
 * seeding the shared store with three rows aged one minute, three days and forty days. Timestamps
 * are in seconds, so each day is 86400. The first test checks paging, title search and the period
 * counts from buildDateBuckets, then deletes one bucket through the view model. The second test
 * opens the filter dialog on the real screen, picks a period and confirms, then reads the store to
 * see which rows survived. Each test clears the store first because it is shared across tests.
 */
package app.history2;

import static app.settings.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import app.history3.HistoryFragment;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import model2.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.settings.Screens;
import res.Ids;
import ui.dialog.DialogBuilder;
import util.FragmentNav;

/** History: the paged list, its search, and deleting by period (the filter dialog's buckets). */
@RunWith(RobolectricTestRunner.class)
public class HistoryPeriodDeleteTest {

    /**
     * Collects the URLs in list order so that a whole result can be compared with one equals call.
     */
    private static List<String> urls(List<HistoryItem> items) {
        List<String> urls = new ArrayList<>();
        for (HistoryItem item : items) urls.add(item.getUrl());
        return urls;
    }

    @Test
    public void pagedSearchAndDeleteToday() throws Exception {
        AppDataSource history = ComponentLocator.getSyncManager();
        history.clearIntruders(); // the store outlives a test in this process
        // Converted to seconds to match the timestamps that createTimed is given below.
        long now = System.currentTimeMillis() / 1000;
        history.insertIntruders(Arrays.asList(
                HistoryItem.createTimed(0, "https://news.example/today", "Today's news", now - 60),
                HistoryItem.createTimed(0, "https://docs.example/week", "Docs", now - 3 * 86400),
                HistoryItem.createTimed(0, "https://old.example/", "Old news", now - 40 * 86400)));
        HistoryViewModel viewModel = new HistoryViewModel(history, ComponentLocator.getBillingClient(),
                ComponentLocator.getSettings());

        viewModel.loadPage(120);
        // The list starts out null until the first page arrives, so the null check comes before
        // the size check.
        await(() -> viewModel.itemList.e() != null && viewModel.itemList.e().size() == 3);
        // Newest first: the row from one minute ago leads, ahead of the three-day and forty-day
        // rows.
        assertEquals("https://news.example/today", viewModel.itemList.e().get(0).getUrl());

        viewModel.search("news");
        // "news" matches "Today's news" and "Old news" but not "Docs", so two rows remain.
        await(() -> viewModel.itemList.e().size() == 2);
        // old.example has no "news" in its URL, so its presence shows that the search matches
        // titles.
        assertTrue(urls(viewModel.itemList.e()).contains("https://old.example/"));

        // The dialog's buckets: last hour, today, since yesterday, last seven days, everything.
        List<Pair<Long, Integer>> buckets = HistoryViewModel.buildDateBuckets(history.getIntruderDailyCounts());
        assertEquals(5, buckets.size());
        // Index 1 holds today's bucket, which has one row. Index 3 covers seven days and holds the
        // one-minute and three-day rows. Index 4 holds all three rows.
        assertEquals(Integer.valueOf(1), buckets.get(1).second);
        assertEquals(Integer.valueOf(2), buckets.get(3).second);
        assertEquals(Integer.valueOf(3), buckets.get(4).second);

        // Passes the Long from today's bucket, so only the row from one minute ago falls inside
        // it.
        viewModel.deleteItem(buckets.get(1).first);
        // The store is polled directly because the deletion completes asynchronously.
        await(() -> history.getAllIntruders().size() == 2);
        // The list starts again from its first page, without today's row.
        List<String> left = Arrays.asList("https://docs.example/week", "https://old.example/");
        await(() -> left.equals(urls(viewModel.itemList.e())));
    }

    @Test
    public void periodChoicesDeleteWhatTheySay() throws Exception {
        AppDataSource history = ComponentLocator.getSyncManager();
        history.clearIntruders();
        long now = System.currentTimeMillis() / 1000;
        history.insertIntruders(Arrays.asList(
                HistoryItem.createTimed(0, "https://news.example/now", "Now", now - 60),
                HistoryItem.createTimed(0, "https://docs.example/week", "Docs", now - 3 * 86400),
                HistoryItem.createTimed(0, "https://old.example/", "Old news", now - 40 * 86400)));
        Screens screens = new Screens();
        // Opens the library tabs on the history page (index 2) from the browser fragment.
        FragmentNav.navigate(screens.shell.findBrowserFragment(), TabsFragment.class, TabsFragment.createArgs(false, 2));
        Screens.idle();
        HistoryFragment screen = null;
        for (Fragment f : screens.top().getChildFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) screen = (HistoryFragment) f;
        }
        // An effectively final copy of the screen, which the lambdas below can capture.
        HistoryFragment shown = screen;
        await(() -> shown.historyViewModel.itemList.e() != null && shown.historyViewModel.itemList.e().size() == 3);

        shown.bottomBar.getItemView(Ids.action_filter).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView choices = ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items);
        List<String> labels = new ArrayList<>();
        // Reads the text of each dialog row through its DialogBuilder.Item so the whole label list
        // can be compared in order.
        for (int i = 0; i < choices.getCount(); i++) labels.add(((DialogBuilder.Item) choices.getItemAtPosition(i)).getText());
        // With this data the dialog shows three choices, each with the number of rows it would
        // remove.
        assertEquals(Arrays.asList("All (3)", "Last 7 days (2)", "Last hour (1)"), labels);
        // Position 1 is "Last 7 days (2)". After the positive button confirms it, only the
        // forty-day row is left.
        shadowOf(choices).performItemClick(1);
        ShadowDialog.getLatestDialog().findViewById(app.R.id.tv_positive).performClick();
        await(() -> urls(history.getAllIntruders()).equals(Arrays.asList("https://old.example/")));
    }
}
