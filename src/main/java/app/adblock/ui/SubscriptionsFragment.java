/*
 * Shows filter-list subscriptions under a refresh-interval row and a header, and lets the user
 * toggle, view, refresh, edit, copy, delete and add them. The in-memory subscriptions list is the
 * source of truth: each change updates it, then submitItems diffs a fresh list from buildItems
 * into the MultiTypeAdapter. Changes that must reach WebFilterManager set dirty, and flushChanges
 * saves the whole list in the background, both at K1 and at the end of a full refresh. Downloads
 * go through refreshOne, and the refreshing flag keeps refreshAll runs from overlapping.
 */
package app.adblock.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.filterlist.DefaultSubscriptions;
import app.filterlist.FilterUtils;
import app.files.ActionBarUtils;
import app.files.CacheFiles;
import app.files.LocaleUtil;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.list.ActionItem2;
import app.list.ActionItemDelegate;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.ItemClickListener;
import app.list.LabelItem;
import app.rx.AutoDisposeConverters;
import app.settings2.PreferenceStore;
import app.ui.adapter.ItemDiffCallback;
import app.ui.adapter.OnItemClickListener;
import app.ui.adapter.OnItemLongClickListener;
import app.ui.adapter.StorageItemAdapter;
import adapter2.MultiTypeAdapter;
import app.util2.UrlUtils;
import fragment.RecyclerFragment;
import filters.FilterRule;
import res.ArrayRes;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import util.ColorUtils;
import util.FragmentNav;
import util.ToastUtils;
import util.ViewUtils;
import webfilter.WebFilterManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Displays a list of subscriptions.
 */
public class SubscriptionsFragment extends RecyclerFragment {

    /**
     * Subscriptions in display order. buildItems puts two rows in front of them, so adapter
     * positions are two higher whenever the list is not empty.
     */
    public List<FilterRule> subscriptions;
    public MultiTypeAdapter subscriptionAdapter;

    /**
     * Set by any change that must be saved; flushChanges clears it before scheduling the save.
     */
    public boolean dirty = false;
    /**
     * True while a refreshAll batch is running; a second call during that time returns at once.
     */
    public boolean refreshing = false;

    /* dependency */ public WebFilterManager subscriptionRepository;
    /* dependency */ public PreferenceStore settings;

    @Override
    public void K1() {
        // Saves pending changes before delegating.
        flushChanges();
        super.K1();
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        subscriptions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Starts empty; loadSubscriptions supplies the first items through submitItems.
        subscriptionAdapter = new MultiTypeAdapter(Collections.<Object>emptyList());
        ActionItemDelegate actionDelegate = new ActionItemDelegate();
        actionDelegate.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LabelItem item) {
                onActionItemClick(view, position, (ActionItem2) item);
            }
        });
        // Three row types: the interval ActionItem2, the section HeaderItem and each FilterRule,
        // each with a delegate registered for its class.
        subscriptionAdapter.register(ActionItem2.class, actionDelegate);
        subscriptionAdapter.register(HeaderItem.class, new HeaderAdapterDelegate());
        StorageItemAdapter subscriptionDelegate = new StorageItemAdapter();
        subscriptionDelegate.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                // Tapping a subscription toggles it in place.
                toggleSubscription(view, position, (FilterRule) item);
            }
        });
        subscriptionDelegate.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position, Object item) {
                return showSubscriptionMenu(view, position, (FilterRule) item);
            }
        });
        subscriptionAdapter.register(FilterRule.class, subscriptionDelegate);
        recyclerView.setAdapter(subscriptionAdapter);
        loadSubscriptions();
    }

    @Override
    public void onActionBarCreated(TYFActionBar bar) {
        super.onActionBarCreated(bar);
        ActionBarUtils.setTitle(bar, StringRes.subscriptions);
        // The add icon starts importFromUrl.
        bar.i(
                TYFActionBar.a_2.a(IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add, StringRes.add_icon_description), V0(StringRes.add)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onImportClick(view);
                    }
                }
        );
        // The text refresh action refreshes every enabled subscription.
        bar.i(
                new TYFActionBar.a_2(ViewUtils.actionId(), 0, null, V0(StringRes.refresh)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRefreshClick(view);
                    }
                }
        );
    }

    /**
     * Id 1 refreshes everything. Any other id, including the id 2 row that buildItems creates,
     * opens the interval dialog.
     */
    public void onActionItemClick(View view, int position, ActionItem2 item) {
        if (item.getId() == 1) {
            // refresh all
            refreshAll();
        } else {
            // subscription refresh interval
            showIntervalDialog(item, position);
        }
    }

    public void onSubscriptionMenuSelected(
            final FilterRule sub,
            final int position,
            AdapterView<?> parent,
            View view,
            int which,
            long id
    ) {
        // which follows the order of the array in showSubscriptionMenu: view, refresh, edit, copy
        // URL, delete.
        if (which == 0) { // view
            FragmentNav.openWithArgs(
                    this,
                    FileListFragment.class,
                    FileListFragment.newArguments(sub.getPath(), sub.getTitle())
            );
        } else if (which == 1) { // refresh
            ToastUtils.show(z2(), StringRes.refreshing);
            // Downloads just this subscription. A non-negative index in the result rebuilds the
            // list so the new info shows; errors go to ThrowableLogConsumer.
            refreshOneObservable(sub)
                    .C(jg.b_2.e())
                    .L(AutoDisposeConverters.lifecycleConverter(Z0()))
                    .d(new ng.e_2<Integer>() {
                        @Override
                        public void a(Integer index) {
                            onRefreshOneResult(index);
                        }
                    }, ThrowableLogConsumer.INSTANCE);
        } else if (which == 2) { // edit
            showSubscriptionDialog(position, sub);
        } else if (which == 3) { // copy
            ToastUtils.copyToClipboard(z2(), sub.getUrl(), StringRes.url_copied);
        } else if (which == 4) { // delete
            DialogBuilder.ResultCallback callback = new DialogBuilder.ResultCallback() {
                @Override
                public void onResult(View view, DialogBuilder.Result result) {
                    deleteSubscription(sub, view, result);
                }
            };
            // Names the subscription in the prompt by its title, or by the host of its URL when it
            // has no title.
            String prompt = W0(
                    StringRes.delete_subscription_confirm,
                    sub.getTitle() != null ? sub.getTitle() : UrlUtils.getHost(sub.getUrl())
            );
            ToastUtils.confirm(z2(), StringRes.delete, prompt, callback);
        }
    }

    /**
     * Finds the entry by URL rather than by the position captured with the menu, and does nothing
     * if that URL is no longer listed. The downloaded file is deleted as well.
     */
    public void deleteSubscription(
            FilterRule sub,
            View view,
            DialogBuilder.Result result
    ) {
        int index = indexOfSubscription(sub.getUrl());
        if (index < 0) {
            return;
        }
        subscriptions.remove(index);
        CacheFiles.deleteByPath(sub.getPath());
        dirty = true;
        submitItems(buildItems());
    }

    /**
     * A negative index means the download failed or the URL is no longer listed, so the list is
     * left as it is.
     */
    public void onRefreshOneResult(Integer index) {
        if (index < 0) {
            return;
        }

        // refresh UI with updated status
        submitItems(buildItems());
    }

    public final boolean showSubscriptionMenu(
            View anchor,
            final int position,
            final FilterRule sub
    ) {
        String[] items = new String[]{
                V0(StringRes.view),
                V0(StringRes.refresh),
                V0(StringRes.edit),
                V0(StringRes.copy_url),
                V0(StringRes.delete)
        };
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                onSubscriptionMenuSelected(sub, position, parent, view, which, id);
            }
        };
        DialogBuilder.create(z2())
                .setItems(items, listener)
                .showAtView(anchor);
        return false;
    }

    /**
     * Hands the whole current list to the repository; it is called only from flushChanges'
     * background task.
     */
    public void persistSubscriptions() {
        subscriptionRepository.updateSubscriptions(subscriptions);
    }

    /**
     * Validates the typed URL, normalizes it with UrlUtils.normalizeUrlOnly, and rejects it when
     * any listed subscription already has that URL, compared ignoring case.
     */
    public void saveSubscription(
            FilterRule subscription,
            boolean addNew,
            View view,
            DialogBuilder.Result result
    ) {
        String url = result.editTexts[0];
        if (!UrlUtils.isValidUrl(url)) {
            ToastUtils.show(z2(), StringRes.invalid_url);
            return;
        }

        int index;
        String currentUrl = subscription == null ? null : subscription.getUrl();
        String cleanUrl = UrlUtils.normalizeUrlOnly(url);
        index = indexOfSubscription(cleanUrl);
        if (index >= 0) {
            ToastUtils.show(z2(), StringRes.subscription_exists);
            return;
        }

        // The old URL is looked up before setUrl changes it. For a new subscription it is null,
        // which gives -1 and so an append.
        index = indexOfSubscription(currentUrl);
        if (addNew) {
            // new subscription
            subscription = new FilterRule();
            // Each new subscription gets a random UUID file name from CacheFiles.getFiltersPath,
            // so every download has its own file.
            subscription.setPath(CacheFiles.getFiltersPath(
                    z2(), UUID.randomUUID() + ".txt"));
        }
        subscription.setUrl(cleanUrl);
        if (index < 0) {
            // new subscription
            subscriptions.add(subscription);
        } else {
            // existing subscription has been updated
            subscriptions.set(index, subscription);
        }

        // refresh UI with updated status
        submitItems(buildItems());
        // Setting dirty makes K1 save the list.
        dirty = true;
    }

    /**
     * Lists the offered subscriptions by title plus a final new-subscription entry, so the array
     * holds count + 1 items. Example: three choices take indexes 0 to 2 and new takes 3. With no
     * choices, the URL dialog opens directly.
     */
    public void showImportChoices(final List<FilterRule> subscriptions) {
        final int count = subscriptions.size();
        if (count == 0) {
            // no existing subscriptions to choose from
            showSubscriptionDialog(-1, null);
            return;
        }

        String[] items = new String[count + 1];
        for (int i = 0; i < count; i++) {
            items[i] = subscriptions.get(i).getTitle();
        }
        items[count] = V0(StringRes.new_subscription);
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int which,
                    long id
            ) {
                onImportChoice(count, subscriptions, parent, view, which, id);
            }
        };
        DialogBuilder.create(z2())
                .setMessage(StringRes.add_subscription)
                .setItems(items, listener)
                .showCentered();
    }

    /**
     * Either selects or adds a new subscription.
     *
     * @param choices The number of subscriptions offered in {@link #showImportChoices(List)}.
     * @param which The index of the selected item; the last item is for "new subscription".
     */
    public void onImportChoice(
            int choices,
            final List<FilterRule> subscriptions,
            AdapterView<?> parent,
            View view,
            int which,
            long id
    ) {
        // Any index of choices or higher is the new-subscription entry.
        if (which >= choices) {
            showSubscriptionDialog(-1, null);
            return;
        }
        int index = this.subscriptions.size();
        // The parameter shadows the field, so this.subscriptions is needed for the displayed list.
        this.subscriptions.add(subscriptions.get(which));
        // refresh UI with selected subscription
        submitItems(buildItems());
        dirty = true;
    }

    /**
     * Relies on FilterRule's equals, through List.contains.
     */
    public boolean isNotAdded(FilterRule subscription) {
        return !subscriptions.contains(subscription);
    }

    public void onRefreshClick(View view) {
        refreshAll();
    }

    public void onImportClick(View view) {
        importFromUrl();
    }

    /**
     * Linear search in which the first match wins. URLs are compared ignoring case, and null or
     * empty input returns -1.
     */
    public final int indexOfSubscription(String url) {
        if (url != null && !url.isEmpty()) {
            for (int i = 0, c = subscriptions.size(); i < c; i++) {
                if (url.equalsIgnoreCase(subscriptions.get(i).getUrl())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Discovers the effective refresh interval from the existing settings.
     */
    public final int selectedIntervalIndex() {
        int selected = 0;
        long days = settings.getRefreshInterval("filter_subscriptions");
        // The stored value is compared against millisecond thresholds of 0, 1, 3, 7 and 15 days,
        // and the last threshold it reaches wins. Example: 3 days, which is 259,200,000 ms, passes
        // the first three thresholds and fails 7 days, so the index is 2; anything under one day
        // gives 0. The largest threshold, 1,296,000,000, still fits in an int.
        int[] mapping = {0, 1, 3, 7, 15};
        for (int i = 0, l = mapping.length; i < l; i++) {
            int current = mapping[i];
            if (days >= current * 24 * 60 * 60 * 1000) {
                selected = i;
            }
        }
        return selected;
    }

    /**
     * @param index The index of the subscription to change,
     * or below zero if new subscription.
     */
    public final void showSubscriptionDialog(
            int index,
            final FilterRule sub
    ) {
        // A negative index or a null sub both mean add. Otherwise the field is prefilled with the
        // subscription's URL, and sub is changed in place on save.
        final boolean addNew = index < 0 || sub == null;

        int message = addNew ? StringRes.add_subscription : StringRes.edit_subscription;
        DialogBuilder.create(z2())
                .setMessage(message)
                .addEditText(1, addNew ? "https://" : sub.getUrl(), StringRes.subscription_url, 3
                )
                .setCancelableOnTouchOutside(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogBuilder.ResultCallback() {
                            @Override
                            public void onResult(View view, DialogBuilder.Result result) {
                                saveSubscription(sub, addNew, view, result
                                );
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    /**
     * Preselects the current interval using selectedIntervalIndex.
     */
    public final void showIntervalDialog(ActionItem2 item, int position) {
        DialogBuilder.create(z2())
                .setMessage(StringRes.refresh_interval)
                .setChoiceItems(
                        ArrayRes.refresh_intervals,
                        selectedIntervalIndex(),
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(
                                    AdapterView<?> parent,
                                    View view,
                                    int which,
                                    long id
                            ) {
                                onIntervalSelected(parent, view, which, id);
                            }
                        }
                )
                .showCentered();
    }

    public void onIntervalSelected(
            AdapterView<?> parent,
            View view,
            int which,
            long id
    ) {
        // which indexes the same five-entry day table as selectedIntervalIndex, so the
        // refresh_intervals array must list the same choices in the same order. Example: which 2
        // stores 3 days, 259,200,000 ms. The value goes straight to settings, so dirty is not set.
        int[] mapping = {0, 1, 3, 7, 15};
        settings.setRefreshInterval("filter_subscriptions", mapping[which] * 24 * 60 * 60 * 1000);

        // refresh UI with updated status
        submitItems(buildItems());
    }

    /**
     * Builds header and subscription items based on current data.
     */
    public final List<Object> buildItems() {
        // When there are subscriptions, row 0 is the interval row, labelled with the current
        // choice, and row 1 is the header. An empty list yields no rows, which makes submitItems
        // show the placeholder.
        ArrayList<Object> items = new ArrayList<>();
        if (subscriptions.size() > 0) {
            ActionItem2 refreshEvery = new ActionItem2(
                    2,
                    V0(StringRes.refresh_interval),
                    ColorUtils.getStringFromArray(z2(),
                            ArrayRes.refresh_intervals,
                            selectedIntervalIndex()
                    )
            );
            items.add(0, refreshEvery);
            items.add(1, new HeaderItem(V0(StringRes.subscriptions)));
        }
        // The same FilterRule objects are added, so a change made in place by toggleSubscription
        // shows without a rebuild.
        items.addAll(subscriptions);
        return items;
    }

    /**
     * position is the adapter position, which already includes the two leading rows, so it can go
     * straight to notifyItemChanged.
     */
    public final void toggleSubscription(View view, int position, FilterRule sub) {
        dirty = true;
        sub.setEnabled(!sub.isEnabled());
        subscriptionAdapter.notifyItemChanged(position);
    }

    /**
     * dirty is cleared before the task is queued, so a second call before the task runs does not
     * save twice. The save reads the list when it runs, not when it is queued.
     */
    public final void flushChanges() {
        if (dirty) {
            dirty = false;
            ThreadUtils.runInBackgroundSafely(new Runnable() {
                @Override
                public void run() {
                    persistSubscriptions();
                }
            });
        }
    }

    /**
     * When the repository reports isEnabled, the list comes from DefaultSubscriptions.load with
     * the subscribed-file path and the current language; otherwise it is the repository's own
     * subscriptions.
     */
    public final void loadSubscriptions() {
        subscriptions.clear();
        if (subscriptionRepository.isEnabled()) {
            subscriptions.addAll(DefaultSubscriptions.load(
                    CacheFiles.getSubscribedFilePath(z2()),
                    LocaleUtil.getLanguage(z2())));
        } else {
            subscriptions.addAll(subscriptionRepository.getSubscriptions());
        }
        submitItems(buildItems());
    }

    /**
     * Loads the same default list with isNotAdded as the predicate and passes the resulting list
     * to showImportChoices.
     */
    public final void importFromUrl() {
        kg.i_2.w(
                DefaultSubscriptions.load(CacheFiles.getSubscribedFilePath(z2()),
                        LocaleUtil.getLanguage(z2()))
        ).p(new ng.h_2<FilterRule>() {
            @Override
            public boolean a(FilterRule subscription) {
                return isNotAdded(subscription);
            }
        }).M().l(
                AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new ng.e_2<List<FilterRule>>() {
                    @Override
                    public void a(List<FilterRule> subscriptions) {
                        showImportChoices(subscriptions);
                    }
                }, ThrowableLogConsumer.INSTANCE);
    }

    /**
     * Emits the result of refreshOne for one subscription: its current index, or -1.
     */
    public final kg.i_2<Integer> refreshOneObservable(final FilterRule subscription) {
        return kg.i_2.z(subscription)
                .A(new ng.f_2<FilterRule, Integer>() {
                    @Override
                    public Integer apply(FilterRule subscription) {
                        return refreshOne(subscription);
                    }
                })
                .G(ah.a_2.b());
    }

    /**
     * Downloads the list into the subscription's own path. On success it updates the
     * subscription's info and returns its current index by URL, which is -1 if the subscription
     * was removed in the meantime. A failed download also returns -1.
     */
    public Integer refreshOne(FilterRule sub) {
        if (FilterUtils.download(sub.getUrl(), sub.getPath())) {
            FilterUtils.updateInfo(sub);
            return indexOfSubscription(sub.getUrl());
        }
        return -1;
    }

    public static boolean isValidIndex(Integer index) {
        return index >= 0;
    }

    /**
     * Only enabled subscriptions are refreshed. If none are enabled, the flag is reset and nothing
     * else happens, not even recording the refresh time.
     */
    public final void refreshAll() {
        if (refreshing) {
            return;
        }
        refreshing = true;

        // collects the enabled subscriptions to refresh
        final List<FilterRule> toUpdate = new ArrayList<>();
        for (FilterRule subscription : subscriptions) {
            if (subscription.isEnabled()) {
                toUpdate.add(subscription);
            }
        }
        if (toUpdate.size() == 0) {
            refreshing = false;
            return;
        }

        // The refresh time is recorded when the batch starts, before any download.
        settings.setLastRefreshTime("filter_subscriptions", System.currentTimeMillis());
        ToastUtils.show(z2(), StringRes.refreshing);
        // Each enabled subscription runs through refreshOneObservable and each result is checked
        // with isValidIndex. Accepted indexes go to onRefreshResult, and the last callback runs
        // onRefreshFinished, which resets refreshing.
        kg.i_2.w(toUpdate)
                .q(new ng.f_2<FilterRule, kg.i_2<Integer>>() {
                    @Override
                    public kg.i_2<Integer> apply(FilterRule subscription) {
                        return refreshOneObservable(subscription);
                    }
                })
                .p(new ng.h_2<Integer>() {
                    @Override
                    public boolean a(Integer index) {
                        return isValidIndex(index);
                    }
                })
                .G(ah.a_2.b())
                .C(jg.b_2.e())
                .L(AutoDisposeConverters.lifecycleConverter(
                        SubscriptionsFragment.this))
                .f(new ng.e_2<Integer>() {
                    @Override
                    public void a(Integer index) {
                        onRefreshResult(index);
                    }
                }, ThrowableLogConsumer.INSTANCE, new ng.a_2() {
                    @Override
                    public void run() {
                        onRefreshFinished();
                    }
                });
    }

    /**
     * The diff is computed against the adapter's old items before setItems replaces them; done
     * afterwards, it would compare the new list with itself and dispatch nothing.
     */
    public final void submitItems(List<Object> items) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new ItemDiffCallback(subscriptionAdapter.getItems(), items));
        subscriptionAdapter.setItems(items);
        diffResult.dispatchUpdatesTo(subscriptionAdapter);
        showPlaceholder(items.isEmpty());
    }

    /**
     * Marks the batch as changed, so onRefreshFinished shows its toast and saves the updated info.
     */
    public void onRefreshResult(Integer index) {
        dirty = true;

        // refresh UI with updated status
        submitItems(buildItems());
    }

    /**
     * The done toast shows whenever dirty is set, which also covers edits made earlier in this
     * visit; flushChanges then clears the flag.
     */
    public void onRefreshFinished() {
        if (dirty) {
            ToastUtils.show(z2(), StringRes.refresh_done);
        }
        flushChanges();
        refreshing = false;
    }

    @Override
    public void r1(Context context) {
        super.r1(context);
        // Sets subscriptionRepository and settings, which loadSubscriptions in T1 and
        // selectedIntervalIndex both need.
        ComponentLocator.componentFrom(context).inject(this);
    }
}
