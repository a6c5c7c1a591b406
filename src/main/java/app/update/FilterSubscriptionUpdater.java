/*
 * Refreshes enabled web filter subscriptions once the configured interval has passed. update
 * checks the interval, streams the subscriptions, downloads each stale one on the io scheduler and
 * emits one UpdateResult per subscription. After all results, markUpdated saves the subscription
 * list and records the current time.
 */
package app.update;

import java.util.List;

import rx.schedulers.Schedulers;

import app.log.Log2;
import app.settings2.PreferenceStore;

import rx.Flowable;
import rx.Observable;

import filters.FilterRule;

import net.UrlUtils;

import webfilter.WebFilterManager;

/**
 * Update manager for web filter subscriptions.
 */
public class FilterSubscriptionUpdater implements Updater {

    public final PreferenceStore prefs;
    public final WebFilterManager filterRepository;

    public FilterSubscriptionUpdater(PreferenceStore prefs, WebFilterManager filterRepository) {
        this.prefs = prefs;
        this.filterRepository = filterRepository;
    }

    public static UpdateResult updateSubscription(FilterRule subscription) {
        // A false return from download yields a failure result rather than an error, so one bad
        // subscription does not stop the others.
        if (UrlUtils.download(subscription.getUrl(), subscription.getPath())) {
            UrlUtils.applyUpdate(subscription);
            return UpdateResult.success("Update " + subscription.getUrl() + " done");
        } else {
            return UpdateResult.failure("Unknown error, subscription: "
                    + subscription.getUrl());
        }
    }

    @Override
    public Flowable<UpdateResult> update() {
        long interval = prefs.getLastCheck("filter_subscriptions");
        long lastUpdate = prefs.getLastUpdate("filter_subscriptions");
        final long threshold = System.currentTimeMillis() - interval;

        // Nothing runs when the interval is under one hour (3600000 ms) or the last update is
        // newer than now minus the interval. Example: an interval of 86400000 with the last update
        // 7200000 ms ago puts lastUpdate above the threshold, so the stream is empty.
        if (interval < 3600000L || lastUpdate >= threshold) {
            return Flowable.empty();
        }

        // markUpdated runs only on normal completion; an error from any item ends the stream
        // first, and the time is not recorded.
        return Flowable.fromCallable(filterRepository::getSubscriptions)
                .flatMapIterable(FilterSubscriptionUpdater::asIterable)
                .filter(item -> needsUpdate(threshold, (FilterRule) item))
                .flatMap(item -> updateOne((FilterRule) item))
                .doOnComplete(this::markUpdated);
    }

    public final Flowable<UpdateResult> updateOne(final FilterRule item) {
        Log2.logTrace("Updating filter subscription: %s", item.getUrl());

        return Flowable.fromCallable(() -> updateSubscription(item))
                .subscribeOn(Schedulers.io());
    }

    public void markUpdated() {
        filterRepository.updateSubscriptions(filterRepository.getSubscriptions());
        prefs.putLong("filter_subscriptions", System.currentTimeMillis());
    }

    public static boolean needsUpdate(long threshold, FilterRule it) {
        return it.isEnabled() && it.getUrl() != null &&
                it.getLastUpdatedAt() < threshold;
    }

    public static Iterable asIterable(List list) {
        return list;
    }

}
