/*
 * Keeps the global page mode and the per-site priorities, reading and writing them through a
 * PreferenceStore and a ConfigStoreApi. loadPages builds a TermStore with buckets 1, 2 and 3 from
 * the cached entries and passes it to pagesLive; setPageMode and clearPage edit that TermStore and
 * write the matching cache entry. The mode lives in the app settings, and setMode and refreshMode
 * keep modeLive in line with the saved value. loadPages must run before per-site edits, because
 * while pages is null they do nothing.
 */
package app.settings3;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.configstore.ConfigStoreApi;
import app.searchterms.TermNormalizer;
import app.searchterms.TermStore;
import lifecycle.LifecycleViewModel;

public class PageViewModel extends LifecycleViewModel {

    public final MutableLiveData<Integer> modeLive;
    public final MutableLiveData<TermStore> pagesLive;
    public final ConfigStoreApi cache;
    public final PreferenceStore settings;
    /**
     * Null until loadPages runs; setPageMode and clearPage skip all work while it is null.
     */
    public TermStore pages = null;

    public PageViewModel(ConfigStoreApi cache,
                  PreferenceStore settings) {
        this.modeLive = new MutableLiveData<>();
        // pagesLive holds an explicit null from the start, so an observer gets a null callback
        // before loadPages; modeLive has no value until refreshMode runs.
        this.pagesLive = new MutableLiveData<>(null);
        this.cache = cache;
        this.settings = settings;
    }

    public void setMode(int mode) {
        AppSettings2 data = settings.getAppSettings();
        // The settings object is changed and saved back before refreshMode reads it again, so
        // modeLive gets the stored mode.
        data.setMode(mode);
        settings.saveAppSettings(data);
        refreshMode();
    }

    public void clearPage(String page) {
        // Sites are normalized before lookup, matching the keys setPageMode writes.
        String normalized = TermNormalizer.normalize(page);
        // Cache work runs only when the site was in the store, and pagesLive is updated before the
        // cache write.
        if (pages != null && pages.removeTerm(normalized)) {
            pagesLive.n(pages);
            RuleEntry r = cache.getInfo(normalized);
            // Priority 0 makes loadPages skip the entry; an entry that isEmpty then reports as
            // empty is deleted instead of saved.
            r.setPriority(0);
            if (r.isEmpty()) {
                cache.delete(normalized);
            } else {
                cache.save(normalized, r);
            }
        }
    }

    public void loadPages() {
        refreshMode();
        List<String> block = new ArrayList<>();
        List<String> list = new ArrayList<>();
        List<String> whole = new ArrayList<>();
        for (String p : cache.keys()) {
            CacheEntry r = cache.find(p);
            int priority = r == null ? 0 : r.getPriority();
            // Null, disabled and priority-0 entries are skipped. Priority 3 goes to bucket 3, 2 to
            // bucket 2, and any other nonzero value, such as 1 or -1, to bucket 1.
            if (r == null || !r.isEnabled() || priority == 0) {
                continue;
            }
            if (priority == 3) {
                whole.add(p);
            } else if (priority == 2) {
                block.add(p);
            } else {
                list.add(p);
            }
        }
        pages = new TermStore();
        pages.putTerms(list, 1);
        pages.putTerms(block, 2);
        pages.putTerms(whole, 3);
        pagesLive.n(pages);
    }

    public int getMode() {
        // A fresh instance has no mode value yet, so the first read loads it from the settings.
        if (modeLive.getValue() == null) {
            refreshMode();
        }
        return modeLive.getValue();
    }

    public int getModeFor(String page) {
        // The global mode serves both as the answer before loading and as the fallback handed to
        // findBucket.
        return pages == null ? getMode() : pages.findBucket(page, getMode());
    }

    public void setPageMode(String page, int priority) {
        page = TermNormalizer.normalize(page);
        // Only a term the store accepts is written: the entry is enabled, given the priority and
        // saved, then pagesLive is updated. Example: a site stored with 3 lands in bucket 3 on the
        // next loadPages.
        if (pages != null && pages.addTerm(page, priority)) {
            RuleEntry r = cache.getInfo(page);
            r.setEnabled(true);
            r.setPriority(priority);
            cache.save(page, r);
            pagesLive.n(pages);
        }
    }

    public final void refreshMode() {
        AppSettings2 data = settings.getAppSettings();
        modeLive.n(data.getMode());
    }

    public MutableLiveData<TermStore> getPagesLive() {
        return pagesLive;
    }

    public TermStore getPages() {
        return pages;
    }

    public MutableLiveData<Integer> getModeLive() {
        return modeLive;
    }
}
