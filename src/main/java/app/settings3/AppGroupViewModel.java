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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lifecycle.LifecycleViewModel;

/**
 * AppGroupViewModel manages per-app priority groups (levels 1 to 3)
 * and the global grouping mode (2 or 3).
 */
public class AppGroupViewModel extends LifecycleViewModel {

    /**
     * The store holds per-term rules; the settings hold the global multi-level flag that decides
     * the mode.
     */
    public final ConfigStoreApi store;
    public final PreferenceStore settings;

    /**
     * Stays null until loadGroups runs; until then resetApp and setAppPriority do nothing.
     */
    public TermStore groups = null;

    public final MutableLiveData<Integer> modeLive = new MutableLiveData<>();
    public final MutableLiveData<TermStore> groupsLive = new MutableLiveData<>();

    public AppGroupViewModel(ConfigStoreApi store, PreferenceStore settings) {
        this.store = store;
        this.settings = settings;
    }

    /**
     * Removes the app from its group and clears its stored group.
     */
    public void resetApp(String term) {
        term = TermNormalizer.normalize(term);

        // Only a term that was actually in a group touches the store; the rule is deleted once
        // clearing its group leaves it empty, otherwise it is saved.
        if (null != groups && groups.removeTerm(term)) {
            groupsLive.n(groups);

            RuleEntry rule = store.getInfo(term);
            rule.setGroupPriority(0);
            if (rule.isEmpty()) {
                store.delete(term);
            } else {
                store.save(term, rule);
            }
        }
    }

    /**
     * Load app groups by priority level.
     */
    public void loadGroups() {
        // Load current mode.
        refreshMode();

        final List<String> priority1 = new ArrayList<>();
        final List<String> priority2 = new ArrayList<>();
        final List<String> priority3 = new ArrayList<>();

        final Collection<String> allTerms = store.keys();
        for (String t : allTerms) {
            CacheEntry entry = store.find(t);
            // Inactive entries and entries with priority 0 are left out of every group.
            int priority = null == entry ? 0 : entry.getPriority();

            // Added to list according to priority level.
            if (null != entry && entry.isActive() && 0 != priority) {
                // Any nonzero priority other than 2 or 3 lands in level 1, e.g. 5 or -1.
                if (3 == priority) {
                    priority3.add(t);
                } else if (2 == priority) {
                    priority2.add(t);
                } else {
                    priority1.add(t);
                }
            }
        }

        // Rebuilt from scratch on each load, so entries removed from the store drop out.
        groups = new TermStore();
        groups.putTerms(priority1, 1);
        groups.putTerms(priority2, 2);
        groups.putTerms(priority3, 3);
        groupsLive.n(groups);
    }

    /**
     * Returns the loaded groups.
     */
    public TermStore getGroups() {
        return this.groups;
    }

    public MutableLiveData<TermStore> getGroupsLive() {
        return groupsLive;
    }

    /**
     * Set app priority level.
     *
     * @param term  App package name or term to set priority for
     * @param group Priority level 1, 2 or 3
     */
    public void setAppPriority(String term, int group) {
        term = TermNormalizer.normalize(term);

        // The rule is saved only when addTerm reports a change, and it is marked active so
        // loadGroups picks it up again.
        if (null != groups && groups.addTerm(term, group)) {
            RuleEntry rule = store.getInfo(term);
            rule.setActive(true);
            rule.setPriority(group);
            store.save(term, rule);

            groupsLive.n(groups);
        }
    }

    /**
     * Get global mode of app grouping feature.
     */
    public int getMode() {
        // Loads the mode on first read.
        if (null == modeLive.getValue()) {
            refreshMode();
        }

        return modeLive.getValue();
    }

    public LiveData<Integer> getModeLive() {
        return modeLive;
    }

    /**
     * Set global mode of app grouping feature.
     *
     * @param mode 3 turns multi-level priority on, any other value turns it off
     */
    public void setMode(int mode) {
        AppSettings2 app_settings = this.settings.loadSettings();
        // Only 3 is stored as on, so setMode(1) reads back as mode 2.
        app_settings.setMultiLevelPriority(3 == mode);
        this.settings.saveSettings(app_settings);

        refreshMode();
    }

    /**
     * Get priority.
     *
     * @param term TERM to get priority for; the global mode is used when null or as fallback
     */
    public int getPriority(String term) {
        // A null term yields the global mode; otherwise the mode is passed to findBucket as the
        // fallback.
        return null == term ? getMode() : groups.findBucket(term, getMode());
    }

    public final void refreshMode() {
        // The stored flag maps to 3 when on and 2 when off.
        this.modeLive.n(this.settings.loadSettings().isMultiLevelPriority() ? 3 : 2);
    }
}
