/*
 * Keeps the proxy mode settings and the per-app proxy lists in memory and mirrors each change into
 * PreferenceStore or ConfigStoreApi. loadSelection must run first: it publishes the settings and
 * builds selection, and removeApp and setAppEnabled do nothing while selection is null. Per-app
 * edits change selection first and touch the rule store only when that change succeeded.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.configstore.ConfigStoreApi;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.searchterms.SearchTerms;
import app.searchterms.TermNormalizer;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lifecycle.LifecycleViewModel;

/**
 * Holds the proxy mode settings and the per-app proxy list.
 */
public class ProxySelectionViewModel extends LifecycleViewModel {

    public final ConfigStoreApi store;
    public final PreferenceStore settings;
    public final MutableLiveData<AppSettings2> settingsLive = new MutableLiveData<>();
    /**
     * Receives the same SearchTerms object as selection after every load or edit.
     */
    public final MutableLiveData<SearchTerms> selectionLive = new MutableLiveData<>(null);

    public SearchTerms selection = null;

    public ProxySelectionViewModel(ConfigStoreApi store, PreferenceStore settings) {
        this.store = store;
        this.settings = settings;
    }

    public void updateSettings(boolean enabled, boolean advanced) {
        final AppSettings2 res = this.settings.loadSettings();
        // The first argument is saved as the advanced flag and the second as the enabled flag.
        res.setProxyAdvanced(enabled);
        res.setProxyEnabled(advanced);
        this.settings.saveSettings(res);
        // Marks the shared AppSettings instance as changed after each save.
        AppSettings.getInstance().setChanged(true);

        this.settingsLive.n(res);
    }

    /**
     * Remove app.
     */
    public void removeApp(String term) {
        term = TermNormalizer.normalize(term);

        if (null != this.selection &&
                this.selection.removeTerm(term)) {
            // Only when removeTerm reports true does anything change; otherwise nothing is
            // published or written to the store.
            this.selectionLive.n(this.selection);

            RuleEntry rule = this.store.getInfo(term);
            rule.clearProxy();
            // A rule left with no data once its proxy is cleared is deleted rather than saved
            // empty.
            if (rule.isEmpty()) {
                this.store.delete(term);
            } else {
                this.store.save(term, rule);
            }
        }
    }

    public void loadSelection() {
        // handle settings
        {
            this.settingsLive.n(this.settings.loadSettings());
        }

        // handle per-app proxy list
        {
            final List<String> remove = new ArrayList<>();
            final List<String> apply = new ArrayList<>();

            final Collection<String> terms = this.store.keys();
            for (String t : terms) {
                CacheEntry entry = this.store.find(t);
                // Inactive entries and entries without a proxy setting are skipped, so they appear
                // in neither list.
                if (null != entry &&
                        entry.isActive() &&
                        entry.hasProxy()) {
                    // A true getProxy(false) puts the term in apply, passed as the second list;
                    // false puts it in remove, the first list.
                    if (entry.getProxy(false)) {
                        apply.add(t);
                    } else {
                        remove.add(t);
                    }
                }
            }

            this.selection = new SearchTerms(remove, apply);
            this.selectionLive.n(this.selection);
        }
    }

    /**
     * Whether the proxy is enabled for the app, falling back to the global setting.
     */
    public boolean isAppEnabled(String term) {
        // Before loadSelection the answer is the global proxy flag alone.
        return (null != this.selection) ? this.selection.isInFirst(term, isChecked()) : isChecked();
    }

    /**
     * Whether the proxy is turned on in the current settings.
     */
    public boolean isChecked() {
        AppSettings2 s = this.getSettings();
        // When settingsLive holds nothing yet, the settings are read from storage and handed to
        // it, so later getSettings calls find them.
        if (null == s) {
            s = this.settings.loadSettings();
            this.settingsLive.n(s);
        }

        return s.isProxyEnabled();
    }

    /**
     * Set up apps for proxy.
     *
     * @param termIdentifier TERM that uniquely identifies the app (e.g., package name)
     * @param enable         Whether the proxy is used for the app
     */
    public void setAppEnabled(String termIdentifier, boolean enable) {
        termIdentifier = TermNormalizer.normalize(termIdentifier);

        // When addTermTo returns false, the rule store and selectionLive are left untouched.
        if (null != this.selection &&
                this.selection.addTermTo(termIdentifier, enable)) {
            RuleEntry rule = this.store.getInfo(termIdentifier);
            // A saved rule is marked active because loadSelection ignores inactive entries.
            rule.setActive(true);
            rule.setProxy(enable);
            this.store.save(termIdentifier, rule);

            this.selectionLive.n(this.selection);
        }
    }

    public LiveData<AppSettings2> getSettingsLive() {
        return this.settingsLive;
    }

    public LiveData<SearchTerms> getSelectionLive() {
        return this.selectionLive;
    }

    /**
     * Get current.
     */
    public AppSettings2 getSettings() {
        return this.settingsLive.getValue();
    }

    /**
     * Get the current selection.
     */
    public SearchTerms getSelection() {
        return this.selection;
    }
}
