/*
 * Holds the paged list of records from AppDataSource behind the history screen, plus one-shot
 * events that TabsFragment observes. Queries run through Observable.fromCallable on
 * Schedulers.background, results return on the main scheduler, and errors go to ErrorConsumer.
 * Paging is driven by offset: queryPage reads from it, onPageLoaded sets it to the merged list
 * size, removeItem lowers it, and search and onDeleteResult reset it to zero. Each mutable holder
 * is exposed through a LiveData field that points at the same object. searchHistory collects URL
 * entries that TabsFragment packs into its result bundle.
 */
package app.history2;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.s_2;

import app.bookmark2.BookmarkStore2;
import app.files.ThreadUtils;
import app.lock.data.AppDataSource;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import app.ui.SingleEventLiveData;
import app.url.UrlEntry;
import functions.Consumer;
import functions.Function;
import lifecycle.LifecycleViewModel;
import model2.HistoryItem;
import reactive.Observable;
import schedulers.MainScheduler;
import schedulers.Schedulers;
import app.rx.AutoDisposeConverters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

public class HistoryViewModel extends LifecycleViewModel {
    public LiveData<Void> emptyEventData;
    public final SingleEventLiveData<Void> emptyEvent;
    public LiveData<Boolean> emptyState;
    public LiveData<Integer> historyCount;
    public LiveData<List<HistoryItem>> itemList;
    public s_2<Boolean> mutableLoading;
    /**
     * Start row for the next queryPage call. onPageLoaded sets it to the merged list size,
     * removeItem lowers it by one per removed row, and an empty search or onDeleteResult resets it
     * to 0.
     */
    public int offset;
    public final AppDataSource repository;
    public LiveData<Void> reloadEventData;
    public final SingleEventLiveData<Void> reloadEvent;
    public LiveData<Void> scrollTopEventData;
    public final SingleEventLiveData<Void> scrollTopEvent;
    public LiveData<String> searchQuery;
    /**
     * URL entries stored by recordSearch, one per equal UrlEntry. TabsFragment hands them back
     * through UrlEntryBundles.
     */
    public final List<UrlEntry> searchHistory;
    public final s_2<List<HistoryItem>> mutableItemList;
    public final SingleEventLiveData<Integer> mutableHistoryCount;
    public final SingleEventLiveData<String> mutableSearchQuery;
    public LiveData<Boolean> loading;
    public LiveData<Integer> tabPosition;
    public final s_2<Integer> mutableTabPosition;

    public HistoryViewModel(AppDataSource repository, BookmarkStore2 schedulerProvider, PreferenceStore settingsProvider) {
        searchHistory = new ArrayList();
        mutableHistoryCount = new SingleEventLiveData<>();
        historyCount = mutableHistoryCount;
        emptyEvent = new SingleEventLiveData<>();
        emptyEventData = emptyEvent;
        reloadEvent = new SingleEventLiveData<>();
        reloadEventData = reloadEvent;
        mutableTabPosition = new s_2<>();
        tabPosition = mutableTabPosition;
        mutableSearchQuery = new SingleEventLiveData<>();
        searchQuery = mutableSearchQuery;
        scrollTopEvent = new SingleEventLiveData<>();
        scrollTopEventData = scrollTopEvent;
        mutableItemList = new s_2<>();
        itemList = mutableItemList;
        // emptyState is derived from mutableItemList through isListEmpty. This is why removeItem
        // and onPageLoaded still hand mutableItemList a list when it ends up empty.
        emptyState = Transformations.a(mutableItemList, HistoryViewModel::isListEmpty);
        offset = 0;
        mutableLoading = new s_2<>();
        loading = mutableLoading;
        this.repository = repository;
    }

    private static Boolean isListEmpty(List list) {
        return list.isEmpty();
    }

    public List<UrlEntry> getSearchHistory() {
        return searchHistory;
    }

    /**
     * A null or empty query resets paging and starts a fresh 120-row load through reload.
     * Otherwise querySearch runs in the background with a 1024-row limit, and onSearchResult
     * replaces the list on the main thread.
     */
    public void search(String str) {
        if (str == null || str.isEmpty()) {
            offset = 0;
            mutableItemList.n(new ArrayList());
            reload();
            return;
        }
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return HistoryViewModel.this.querySearch(str);
            }
        }).subscribeOn(Schedulers.background()).observeOn(MainScheduler.mainScheduler()).as(AutoDisposeConverters.scopeConverter(this)).subscribe(new Consumer() {
            @Override
            public final void accept(Object obj) {
                HistoryViewModel.this.onSearchResult((List) obj);
            }
        }, ErrorConsumer.INSTANCE);
    }

    /**
     * Removes the row at i in place, lowers offset so the next page does not skip a row, and
     * schedules the repository delete by id. It returns null for an out-of-range index, and also
     * when the removal emptied the list; in that case the emptied list is passed to
     * mutableItemList. Example: with 3 rows and offset 3, removeItem(1) leaves 2 rows and offset
     * 2, and returns the old second item.
     */
    public HistoryItem removeItem(int i) {
        List<HistoryItem> list = mutableItemList.e();
        if (list != null && i >= 0 && i < list.size()) {
            offset -= 1;
            HistoryItem remove = list.remove(i);
            scheduleDelete(remove.getId());
            if (list.isEmpty()) {
                mutableItemList.n(list);
                return null;
            }
            return remove;
        }
        return null;
    }

    /**
     * Null or empty strings are ignored. After recordSearch, where 2 uses reloadEvent, which
     * TabsFragment answers with an opened-in-background toast. Any other value uses emptyEvent,
     * which TabsFragment answers with onCloseRequested.
     */
    public void addSearch(String str, int i) {
        if (str == null || str.isEmpty()) {
            return;
        }
        recordSearch(str, i);
        if (i == 2) {
            reloadEvent.clearValue();
        } else {
            emptyEvent.clearValue();
        }
    }

    /**
     * Hands the URL of the row at i to addSearch, with i2 as the where value. Out-of-range indexes
     * do nothing.
     */
    public void searchItemAt(int i, int i2) {
        List<HistoryItem> list = mutableItemList.e();
        if (list != null && i >= 0 && i < list.size()) {
            addSearch(list.get(i).getUrl(), i2);
        }
    }

    public void scheduleDelete(int i) {
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                HistoryViewModel.this.deleteById(i);
            }
        });
    }

    /**
     * i is the page size. queryPage reads up to i rows starting at offset, and onPageLoaded gets
     * the same i to judge whether more rows may follow. offset is read when the callable runs, not
     * when loadPage is called.
     */
    public void loadPage(int i) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return HistoryViewModel.this.queryPage(i);
            }
        }).subscribeOn(Schedulers.background()).observeOn(MainScheduler.mainScheduler()).as(AutoDisposeConverters.scopeConverter(this)).subscribe(new Consumer() {
            @Override
            public final void accept(Object obj) {
                HistoryViewModel.this.onPageLoaded(i, (List) obj);
            }
        }, ErrorConsumer.INSTANCE);
    }

    public void onSearchResult(List list) {
        mutableLoading.n(Boolean.FALSE);
        mutableItemList.n(list);
    }

    /**
     * An empty page ends loading and installs an empty list if none exists, so emptyState gets a
     * value. Otherwise a new list of old plus new rows is built, offset becomes its size, and
     * loading stays true only for a full page. Example: with 120 rows shown and page size 120, a
     * page of 120 gives offset 240 and loading true, while a page of 50 gives offset 170 and
     * loading false.
     */
    public void onPageLoaded(int i, List list) {
        if (list.isEmpty()) {
            if (mutableItemList.e() == null) {
                mutableItemList.n(new ArrayList());
            }
            mutableLoading.n(Boolean.FALSE);
            return;
        }
        ArrayList merged = new ArrayList();
        if (mutableItemList.e() != null) {
            List current = mutableItemList.e();
            merged.addAll(current);
        }
        merged.addAll(list);
        offset = merged.size();
        mutableItemList.n(merged);
        mutableLoading.n(Boolean.valueOf(list.size() >= i));
    }

    /**
     * Clears the list, offset and loading flag, then loads the first page again through reload.
     */
    public void onDeleteResult(Integer num) {
        offset = 0;
        mutableItemList.n(new ArrayList());
        mutableLoading.n(Boolean.FALSE);
        reload();
    }

    /**
     * Loads 120 rows from the current offset. search and onDeleteResult set offset to 0 first, so
     * the load starts from the top.
     */
    public void reload() {
        loadPage(120);
    }

    /**
     * Returns null when there is no list or i is out of range.
     */
    public String getItemName(int i) {
        List<HistoryItem> list = mutableItemList.e();
        if (list == null || i < 0 || i >= list.size()) {
            return null;
        }
        return list.get(i).getUrl();
    }

    /**
     * Runs countRecords(j) in the background. The result goes to onDeleteResult on the main
     * thread, which restarts paging from the first row.
     */
    public void deleteItem(long j) {
        Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                return HistoryViewModel.this.countRecords(j);
            }
        }).subscribeOn(Schedulers.background()).observeOn(MainScheduler.mainScheduler()).as(AutoDisposeConverters.scopeConverter(this)).subscribe(new Consumer() {
            @Override
            public final void accept(Object obj) {
                HistoryViewModel.this.onDeleteResult((Integer) obj);
            }
        }, ErrorConsumer.INSTANCE);
    }

    /**
     * Both the repository read and buildDateBuckets run on the background scheduler. The five
     * buckets are delivered on the main scheduler.
     */
    public Observable<List<Pair<Long, Integer>>> observeBuckets() {
        Observable mapped = Observable
                .fromCallable(new Callable() {
                    @Override
                    public Object call() {
                        return repository.getIntruderDailyCounts();
                    }
                })
                .map(new Function() {
                    @Override
                    public Object apply(Object shot) {
                        return HistoryViewModel.buildDateBuckets((List) shot);
                    }
                });
        return mapped.subscribeOn(Schedulers.background()).observeOn(MainScheduler.mainScheduler());
    }

    /**
     * Marks settings as modified before saving, even when no row is stored.
     */
    public boolean saveRecord(HistoryItem historyItem) {
        AppSettings.getInstance().setModified(true);
        // Returns true only when saveApp reports a count above zero.
        return repository.saveApp(historyItem) > 0;
    }

    /**
     * Relies on indexOf, so an entry equal by UrlEntry.equals only has its where value updated
     * instead of being added twice. New entries go to the end.
     */
    public final void recordSearch(String str, int i) {
        UrlEntry entry = new UrlEntry(str, i);
        int index = searchHistory.indexOf(entry);
        if (index >= 0) {
            searchHistory.get(index).setWhere(i);
        } else {
            searchHistory.add(entry);
        }
    }

    public void scrollTop() {
        scrollTopEvent.clearValue();
    }

    public void setTabPosition(int i) {
        mutableTabPosition.n(i);
    }

    /**
     * Bucket 0 keeps the first entry as is; buckets 1 to 4 sum the remaining entries
     * from the start of today, yesterday, six days ago and all time.
     */
    public static List buildDateBuckets(List items) {
        // The raw time-zone offset in seconds. getRawOffset leaves daylight saving out.
        long offsetSeconds = ((long) Calendar.getInstance().getTimeZone().getRawOffset()) / 1000;
        long nowSeconds = System.currentTimeMillis() / 1000;
        long days = (nowSeconds + offsetSeconds) / 86400;
        // todayStart is local midnight expressed in UTC seconds. Example: at UTC+2, offsetSeconds
        // is 7200; with nowSeconds 100000, days is 107200 / 86400 = 1, so todayStart is 86400 -
        // 7200 = 79200.
        long todayStart = (days * 86400) - offsetSeconds;
        // items must not be empty. Item 0 is copied unchanged into bucket 0, and the loop starts
        // at 1.
        int[] bucketCounts = {(Integer) ((Pair) items.get(0)).b, 0, 0, 0, 0};
        // 518400 is six days of 86400 seconds. A start of 0 makes bucket 4 take every entry whose
        // a is not negative.
        long[] bucketStarts = {(Long) ((Pair) items.get(0)).a, todayStart, todayStart - 86400, todayStart - 518400, 0};
        int size = items.size();
        for (int i = 1; i < size; i++) {
            for (int i2 = 1; i2 < 5; i2++) {
                // Each entry is added to every bucket whose start it reaches, so the buckets are
                // cumulative: an entry from today counts in buckets 1, 2, 3 and 4.
                if ((Long) ((Pair) items.get(i)).a >= bucketStarts[i2]) {
                    bucketCounts[i2] = bucketCounts[i2] + (Integer) ((Pair) items.get(i)).b;
                }
            }
        }
        ArrayList result = new ArrayList();
        for (int i3 = 0; i3 < 5; i3++) {
            result.add(new Pair(Long.valueOf(bucketStarts[i3]), Integer.valueOf(bucketCounts[i3])));
        }
        return result;
    }

    public List querySearch(String str) {
        // Search results are capped at 1024 rows and are not paged.
        return repository.queryIntruders(str, 1024);
    }

    public List queryPage(int i) {
        return repository.getIntrudersInRange(offset, i);
    }

    public void deleteById(int i) {
        repository.deleteIntruderRecord(i);
    }

    public Integer countRecords(long j) {
        return repository.countIntrudersSince(j);
    }
}
