/*
 * Holds the global mode and the per-entry mode lists for the mode screen; the global mode lives in
 * PreferenceStore and the entries in ConfigStoreApi. refresh rebuilds the in-memory TermStore from
 * every repository key. It must run before updateMode or removeEntry can change anything, because
 * both return early while modes is null. Each change is written to the repository, and the store
 * is then handed back to modesData for the observers.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.configstore.ConfigStoreApi;
import app.searchterms.TermNormalizer;
import app.searchterms.TermStore;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import configdata.CacheEntry;
import configdata.RuleEntry;
import lifecycle.LifecycleViewModel;

public class ModeViewModel extends LifecycleViewModel {

    public final ConfigStoreApi repository;
    public final PreferenceStore settings;

    public TermStore modes = null;

    public final MutableLiveData<Integer> modeData = new MutableLiveData<>();
    public final MutableLiveData<TermStore> modesData = new MutableLiveData<>();

    public ModeViewModel(ConfigStoreApi repository, PreferenceStore settings) {
        this.repository = repository;
        this.settings = settings;
    }

    public void setMode(int mode) {
        AppSettings2 settings2 = settings.loadSettings();
        // Only mode 3 is persisted as strict; any other value stores non-strict, which
        // refreshModeState reads back as 2.
        settings2.setStrictMode(mode == 3);
        this.settings.saveSettings(settings2);
        refreshModeState();
    }

    public void removeEntry(String entry) {
        // Normalized the same way updateMode normalizes, so the same key is used for both the
        // store and the repository.
        entry = TermNormalizer.normalize(entry);

        TermStore scopes = modes;
        // Stops when the entry is not in the store, in which case nothing is written to the
        // repository.
        if (scopes == null || !scopes.removeTerm(entry)) {
            return;
        }

        modesData.n(modes);

        RuleEntry info = repository.getInfo(entry);
        // Clears only the mode. The repository record is deleted when nothing else remains in it;
        // otherwise it is saved back with mode 0.
        info.setMode(0);

        if (info.isEmpty()) {
            repository.delete(entry);
        } else {
            repository.save(entry, info);
        }
    }

    public void refresh() {
        refreshModeState();

        List<String> bypassDomains = new ArrayList<>();
        List<String> pauseDomains = new ArrayList<>();
        List<String> resumeDomains = new ArrayList<>();

        for (String domain : repository.keys()) {
            CacheEntry cache = repository.find(domain);
            int mode = cache == null ? 0 : cache.getMode();

            // Mode 0 means the entry has no mode set.
            if (cache == null || !cache.isValid() || mode == 0) {
                continue;
            }

            // Mode 3 goes to bucket 3 and mode 2 to bucket 2; any other non-zero mode, such as 1
            // or an unexpected 4, goes to bucket 1.
            if (mode == 3) {
                pauseDomains.add(domain);
            } else if (mode == 2) {
                bypassDomains.add(domain);
            } else {
                resumeDomains.add(domain);
            }
        }

        // A fresh store replaces the old one, so its contents come purely from the current
        // repository keys.
        modes = new TermStore();
        modes.putTerms(resumeDomains, 1);
        modes.putTerms(bypassDomains, 2);
        modes.putTerms(pauseDomains, 3);

        modesData.n(modes);
    }

    public int getMode() {
        // Loads the global mode from settings when modeData has no value yet, then reads modeData
        // again.
        if (modeData.getValue() == null) {
            refreshModeState();
        }
        return modeData.getValue();
    }

    public void updateMode(String entry, int mode) {
        entry = TermNormalizer.normalize(entry);

        // When addTerm reports no change, nothing is saved and modesData is left alone.
        if (modes == null || !modes.addTerm(entry, mode)) {
            return;
        }

        RuleEntry info = repository.getInfo(entry);
        info.setUpdated(true);
        info.setModeValue(mode);

        repository.save(entry, info);
        modesData.n(modes);
    }


    public final void refreshModeState() {
        AppSettings2 settings2 = settings.loadSettings();
        // Strict maps to 3 and anything else to 2, so the global mode is never 1.
        modeData.n(settings2.isStrictMode() ? 3 : 2);
    }

    public MutableLiveData<TermStore> getModesData() {
        return modesData;
    }

    public TermStore getModes() {
        return modes;
    }

    public int getModeFor(String entry) {
        // A null entry yields the global mode. Otherwise the entry is passed to findBucket
        // together with the global mode, which requires refresh to have set modes.
        return entry == null ? getMode() : modes.findBucket(entry, getMode());
    }

    public LiveData<Integer> getModeData() {
        return modeData;
    }
}
