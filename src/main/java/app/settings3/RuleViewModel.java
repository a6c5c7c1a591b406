/*
 * Backs the rules screen with a global enabled flag from PreferenceStore and a SearchTerms
 * snapshot built from ConfigStoreApi entries. refresh must run first. Until then rules is null, so
 * updateEntry and removeEntry do nothing and isAllowed falls back to the global flag. Each change
 * goes to both the in-memory snapshot and the repository, and the snapshot is then handed to
 * rulesData.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import app.configstore.ConfigStoreApi;
import app.searchterms.SearchTerms;
import app.searchterms.TermStore;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import configdata.CacheEntry;
import configdata.RuleEntry;
import lifecycle.LifecycleViewModel;

public class RuleViewModel extends LifecycleViewModel {

    public final ConfigStoreApi repository;
    public final PreferenceStore settings;

    public SearchTerms rules = null;

    public final MutableLiveData<Boolean> enabledData = new MutableLiveData<>();
    public final MutableLiveData<SearchTerms> rulesData = new MutableLiveData<>(null);

    public RuleViewModel(ConfigStoreApi repository, PreferenceStore settings) {
        this.repository = repository;
        this.settings = settings;
    }

    public void setEnabled(boolean enabled) {
        AppSettings2 settings2 = settings.loadSettings();
        settings2.setRulesEnabled(enabled);
        settings.saveSettings(settings2);
        // Marks the shared AppSettings dirty as well as saving the flag. enabledData then gets the
        // new value without the settings being read again.
        AppSettings.get().setDirty(true);
        enabledData.n(enabled);
    }

    public void removeEntry(String entry) {
        // Unlike in the mode screen, the entry is used as given, without normalizing.
        TermStore scopes = rules;
        if (scopes == null || !scopes.removeTerm(entry)) {
            return;
        }

        rulesData.n(rules);

        RuleEntry info = repository.getInfo(entry);
        // After prune, an empty record is deleted from the repository; otherwise it is saved back.
        info.prune();

        if (info.isEmpty()) {
            repository.delete(entry);
        } else {
            repository.save(entry, info);
        }
    }

    public void refresh() {
        enabledData.n(isEnabled());

        List<String> scopesDomainsPositive = new ArrayList<>();
        List<String> scopesDomainsNegative = new ArrayList<>();

        // An entry is kept only when getFlag returns the same value for both arguments. A true
        // getFlag(false) puts it in the positive list and false puts it in the negative list. The
        // negative list becomes the first constructor argument and the positive list the second.
        for (String domain : repository.keys()) {
            CacheEntry cache = repository.find(domain);
            if (cache == null || !cache.isValid())
                continue;
            // Entries whose two flags disagree are left out of the list.
            if (cache.getFlag(true) != cache.getFlag(false))
                continue;
            if(cache.getFlag(false)) {
                scopesDomainsPositive.add(domain);
            } else {
                scopesDomainsNegative.add(domain);
            }
        }

        rules = new SearchTerms(scopesDomainsNegative,scopesDomainsPositive);
        rulesData.n(rules);
    }

    public boolean isAllowed(String entry) {
        // Before refresh, every entry is reported as the global setting; afterwards isInFirst
        // receives the global setting as its second argument.
        if(rules == null)
            return isEnabled();
        return rules.isInFirst(entry, isEnabled());
    }

    public void updateEntry(String entry, boolean trusted) {
        // A null snapshot, or false from addTermTo, stops the method before anything is saved or
        // handed to rulesData.
        if (rules == null || !rules.addTermTo(entry, trusted))
            return;

        RuleEntry info = repository.getInfo(entry);

        info.setUpdated(true);
        info.setAllowed(trusted);

        repository.save(entry, info);

        rulesData.n(rules);
    }

    public boolean isEnabled() {
        // Reads the settings from PreferenceStore on every call instead of caching them.
        AppSettings2 settings2 = settings.loadSettings();
        return settings2.isRulesEnabled();
    }

    public LiveData<SearchTerms> getRulesData() {
        return rulesData;
    }

    public SearchTerms getRules() {
        return rules;
    }

    public LiveData<Boolean> getEnabledData() {
        return enabledData;
    }
}
