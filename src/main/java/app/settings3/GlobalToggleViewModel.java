/*
 * Holds the global enable flag from PreferenceStore and the domains with explicit rules from
 * ConfigStoreApi for GlobalToggleFragment. loadRules publishes the flag, scans every repository
 * key, and keeps active entries whose two getFlag results agree, splitting them into the two lists
 * of a new SearchTerms. setDomainEnabled and removeRule edit that SearchTerms and write the
 * matching RuleEntry. Both edits do nothing until loadRules has run.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.configstore.ConfigStoreApi;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.searchterms.SearchTerms;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import lifecycle.LifecycleViewModel;

import java.util.ArrayList;
import java.util.List;

public class GlobalToggleViewModel extends LifecycleViewModel {

    public final ConfigStoreApi repository;

    public final PreferenceStore settings;

    /**
     * Null until loadRules; edits change this instance in place and pass it to rulesLiveData
     * again.
     */
    public SearchTerms rules;

    public final MutableLiveData<Boolean> enabled = new MutableLiveData<>();

    public final MutableLiveData<SearchTerms> rulesLiveData = new MutableLiveData<>(null);
    public GlobalToggleViewModel(ConfigStoreApi configStoreApi, PreferenceStore preferenceStore) {

        this.rules = null;

        this.repository = configStoreApi;

        this.settings = preferenceStore;
    }

    /**
     * Before rules load, the global flag is returned; afterwards the rules lookup gets the global
     * flag as its second argument.
     */
    public boolean isDomainEnabled(String domain) {

        if (this.rules == null) {
            return this.isGlobalEnabled();
        } else {
            return this.rules.isInFirst(domain, this.isGlobalEnabled());
        }
    }

    /**
     * Reads settings afresh on each call instead of using the enabled LiveData.
     */
    public boolean isGlobalEnabled() {

        return this.settings.load().isGlobalEnabled();
    }

    public void loadRules() {

        this.enabled.n(this.isGlobalEnabled());

        List<String> enabledDomains = new ArrayList<>();
        List<String> disabledDomains = new ArrayList<>();

        var keys = this.repository.keys();

        for (String domain : keys) {

            CacheEntry entry = this.repository.find(domain);

            boolean sameFlags;

            if (entry != null && entry.isActive()) {
                // An entry is kept only when getFlag(true) equals getFlag(false); missing or
                // inactive entries are skipped.
                sameFlags = entry.getFlag(true) == entry.getFlag(false);
            } else {
                sameFlags = false;
            }

            if (sameFlags) {
                // Both flags true → the second list, both false → the first list.
                if (entry.getFlag(false)) {
                    disabledDomains.add(domain);
                } else {
                    enabledDomains.add(domain);
                }
            }
        }

        // Each load replaces the previous SearchTerms.
        SearchTerms rules = this.rules = new SearchTerms(enabledDomains, disabledDomains);

        this.rulesLiveData.n(rules);
    }

    /**
     * Uses the domain as given and acts only when removeTerm returns true. It then resets the
     * entry's enabled setting and deletes the entry if that leaves it empty, else saves it.
     */
    public void removeRule(String domain) {

        if (this.rules != null) {
            if (this.rules.removeTerm(domain)) {

                this.rulesLiveData.n(this.rules);

                RuleEntry entry = this.repository.getInfo(domain);

                entry.resetEnabled();

                if (entry.isEmpty()) {
                    this.repository.delete(domain);
                } else {
                    this.repository.save(domain, entry);
                }
            }
        }
    }

    /**
     * Writes only when addTermTo returns true: the entry is marked explicit, given the new value,
     * and saved before the rules are passed on.
     */
    public void setDomainEnabled(String domain, boolean enabled) {

        if (this.rules != null) {
            if (this.rules.addTermTo(domain, enabled)) {

                RuleEntry entry = this.repository.getInfo(domain);

                entry.setExplicit(true);
                entry.setEnabled(enabled);

                this.repository.save(domain, entry);

                this.rulesLiveData.n(this.rules);
            }
        }
    }

    /**
     * Persists the flag first, then passes the same value to the enabled LiveData without
     * re-reading settings.
     */
    public void setEnabled(boolean enabled) {

        AppSettings2 appSettings2 = this.settings.load();

        appSettings2.setGlobalEnabled(enabled);

        this.settings.save(appSettings2);

        this.enabled.n(enabled);
    }

    public LiveData<Boolean> getEnabledLiveData() {

        return this.enabled;
    }

    public LiveData<SearchTerms> getRulesLiveData() {

        return this.rulesLiveData;
    }

    public SearchTerms getRules() {

        return this.rules;
    }

}
