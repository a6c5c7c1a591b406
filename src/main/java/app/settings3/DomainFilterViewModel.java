/*
 * Holds the default site mode and the domains grouped by mode for DomainFilterFragment. loadRules
 * reads the default mode from PreferenceStore, scans every ConfigStoreApi key, and sorts active
 * entries with a non-zero mode into buckets 1, 2 and 3 of a new TermStore. setDomainMode and
 * removeDomain then edit that TermStore and write the matching RuleEntry back. Both edits do
 * nothing until loadRules has created rules.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.configstore.ConfigStoreApi;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.searchterms.TermNormalizer;
import app.searchterms.TermStore;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import lifecycle.LifecycleViewModel;

import java.util.ArrayList;
import java.util.List;

public class DomainFilterViewModel extends LifecycleViewModel {

    public final ConfigStoreApi repository;
    public final PreferenceStore settings;

    /**
     * Null until loadRules; later edits change this same instance and pass it to rulesLiveData
     * again.
     */
    public TermStore rules = null;
    public final MutableLiveData<Integer> modeLiveData = new MutableLiveData<>();
    public final MutableLiveData<TermStore> rulesLiveData = new MutableLiveData<>();


    public DomainFilterViewModel(ConfigStoreApi repository, PreferenceStore settings) {

        this.repository = repository;
        this.settings = settings;
    }

    /**
     * Loads settings afresh on each call and passes their default mode to modeLiveData.
     */
    public final void refreshMode() {

        AppSettings2 appSettings2 = this.settings.load();
        this.modeLiveData.n(appSettings2.getDefaultMode());
    }

    public void loadRules() {

        this.refreshMode();

        List<String> defaultMode = new ArrayList<>();
        List<String> enabledList = new ArrayList<>();
        List<String> disabledList = new ArrayList<>();

        var keys = this.repository.keys();

        for (String key : keys) {

            CacheEntry entry = this.repository.find(key);

            int flag;

            // A key with no entry gets flag 0 and is skipped.
            if (entry != null) {
                flag = entry.getMode();
            } else {
                flag = 0;
            }

            boolean include;

            // Only active entries with a non-zero mode are kept: mode 3 → disabledList, 2 →
            // enabledList, and any other non-zero value → bucket 1.
            if (entry != null && entry.isActive()) {
                include = flag != 0;
            } else {
                include = false;
            }

            if (include) {
                if (flag == 3) {
                    disabledList.add(key);
                } else if (flag == 2) {
                    enabledList.add(key);
                } else {
                    defaultMode.add(key);
                }
            }
        }

        // Each load replaces the previous TermStore rather than merging into it.
        rules = new TermStore();

        rules.putTerms(defaultMode, 1);
        rules.putTerms(enabledList, 2);
        rules.putTerms(disabledList, 3);

        this.rulesLiveData.n(rules);
    }

    /**
     * Loads, changes and saves the settings, then refreshMode re-reads what was stored.
     */
    public void setMode(int mode) {

        AppSettings2 appSettings2 = this.settings.load();

        appSettings2.setDefaultMode(mode);
        this.settings.save(appSettings2);

        this.refreshMode();
    }

    /**
     * Works on the normalized domain. Nothing happens before loadRules or when removeTerm returns
     * false; otherwise the repository entry's state is set to 0, and the entry is deleted if that
     * leaves it empty, else saved.
     */
    public void removeDomain(String domain) {

        String normalizedDomain = TermNormalizer.normalize(domain);

        if (this.rules != null) {
            if (this.rules.removeTerm(normalizedDomain)) {

                // Rules are passed to the LiveData before the repository write.
                this.rulesLiveData.n(this.rules);

                RuleEntry entry = this.repository.getInfo(normalizedDomain);

                entry.setState(0);

                if (entry.isEmpty()) {
                    this.repository.delete(normalizedDomain);
                } else {
                    this.repository.save(normalizedDomain, entry);
                }
            }
        }
    }

    /**
     * The domain is normalized first. Storage is written only when addTerm returns true, with the
     * entry marked explicit and given the new mode.
     */
    public void setDomainMode(String domain, int mode) {

        String normalizedDomain = TermNormalizer.normalize(domain);

        if (this.rules != null) {
            if (this.rules.addTerm(normalizedDomain, mode)) {

                RuleEntry entry = this.repository.getInfo(normalizedDomain);

                entry.setExplicit(true);
                entry.setMode(mode);

                this.repository.save(normalizedDomain, entry);

                this.rulesLiveData.n(this.rules);
            }
        }
    }

    public LiveData<Integer> getModeLiveData() {

        return this.modeLiveData;
    }

    public MutableLiveData<TermStore> getRulesLiveData() {

        return this.rulesLiveData;
    }

    /**
     * When no mode value exists yet, it is loaded from settings first; the Integer is then
     * unboxed.
     */
    public int getMode() {

        if (this.modeLiveData.getValue() == null) {
            this.refreshMode();
        }

        return this.modeLiveData.getValue();
    }

    public TermStore getRules() {

        return this.rules;
    }

    /**
     * A null domain yields the default mode; otherwise the rules lookup gets the default mode as
     * its second argument.
     */
    public int getDomainMode(String domain) {

        if (domain == null) {
            return this.getMode();
        } else {
            return this.rules.findBucket(domain, this.getMode());
        }
    }

}
