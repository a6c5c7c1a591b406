/*
 * Keeps an on/off flag for rules and a two-list set of package terms, backed by a preference store
 * and a config store. load() reads the flag from preferences and sorts valid store entries into
 * exclusive or inclusive lists, building the SearchTerms that later calls edit. Until load() runs,
 * selection is null, so setSelected and updateEntry do nothing and isSelected falls back to the
 * flag. When an edit changes the terms, the matching entry is also written back to the store,
 * keeping the two in step.
 */
package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import app.configstore.ConfigStoreApi;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.settings2.AppSettings;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import app.searchterms.SearchTerms;
import lifecycle.LifecycleViewModel;

public class RuleViewModel2 extends LifecycleViewModel {

    public final PreferenceStore settings;
    public final ConfigStoreApi store;
    public SearchTerms selection = null;

    public final MutableLiveData<Boolean> enabledState = new MutableLiveData<>();
    public final MutableLiveData<SearchTerms> selectionState = new MutableLiveData<>(null);

    public RuleViewModel2(final ConfigStoreApi store, final PreferenceStore settings) {
        this.store = store;
        this.settings = settings;
    }

    public void setEnabled(final boolean value) {
        // Read-modify-write: the whole settings object is read, one field changed, and written
        // back whole, so other stored values are kept.
        final AppSettings2 settings2 = settings.read();
        settings2.setRulesEnabled(value);
        settings.write(settings2);
        AppSettings.getInstance().setChanged(true);
        enabledState.n(value);
    }

    public void updateEntry(final String packageName) {
        // The store is touched only when removeTerm reports a change, so an unknown package or an
        // unloaded selection leaves the store as it was.
        if(selection != null && selection.removeTerm(packageName)) {
            selectionState.n(selection);
            final RuleEntry info = store.getInfo(packageName);
            info.reset();
            // An entry left with nothing after reset is deleted rather than saved empty.
            if(info.isEmpty()) {
                store.delete(packageName);
            } else {
                store.save(packageName, info);
            }
        }
    }

    public void load() {
        enabledState.n(settings.read().isRulesEnabled());
        final ArrayList<String> exclusive = new ArrayList<>();
        final ArrayList<String> inclusive = new ArrayList<>();

        for (final String key : store.keys()) {
            final CacheEntry entry = store.find(key);
            // Skips missing entries and those whose two states differ.
            if(entry != null && entry.isValid() && entry.isIncluded(true) == entry.isIncluded(false)) {
                // An entry included in both states goes to the inclusive list and one excluded in
                // both goes to the exclusive list, e.g. true/true gives inclusive and false/false
                // gives exclusive.
                if(entry.isIncluded(false)) {
                    inclusive.add(key);
                } else {
                    exclusive.add(key);
                }
            }
        }
        selection = new SearchTerms(exclusive, inclusive);
        selectionState.n(selection);
    }

    public boolean isSelected(final String un) {
        // Before load(), every package reads as selected exactly when rules are enabled.
        if(selection == null) return isActive();
        return selection.isInFirst(un, isActive());
    }

    public void setSelected(final String packageName, final boolean isSelected) {
        // Only when addTermTo reports a change is the entry marked customized and saved, so
        // repeating the same choice writes nothing.
        if(selection != null && selection.addTermTo(packageName, isSelected)) {
            final RuleEntry info = store.getInfo(packageName);
            info.setCustomized(true);
            info.setIncluded(isSelected);
            store.save(packageName,  info);
            selectionState.n(selection);
        }
    }

    public boolean isActive() {
        // A flag that has not been set yet counts as disabled.
        return enabledState.getValue() != null && enabledState.getValue();
    }

    public LiveData<SearchTerms> getSelectionState() {
        return selectionState;
    }

    public SearchTerms getSelection() {
        return selection;
    }

    public LiveData<Boolean> getEnabledState() {
        return enabledState;
    }
}
