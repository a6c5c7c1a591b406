package app.settings3;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.log.Log2;
import configdata.CacheEntry;
import configdata.RuleEntry;
import app.searchterms.SearchItem;
import app.searchterms.TermNormalizer;
import app.settings.data.SettingsData;
import app.settings2.PreferenceStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import lifecycle.LifecycleViewModel;

/**
 * UserAgentViewModel manages user agent selection and configuration.
 * It provides operations for:
 * - Loading known and user-assigned user agents
 * - Finding specific user agents by term
 * - Saving and removing custom user agents
 * - Tracking the currently selected user agent
 */
public class UserAgentViewModel extends LifecycleViewModel {

    /**
     * The data source supplies agents of type 1; the store holds per-term rules with their user
     * agent id and string.
     */
    public final AppDataSource agentRepository;
    public final ConfigStoreApi store;
    public final PreferenceStore settings;
    public final MutableLiveData<SettingsData> selectedLive = new MutableLiveData<>();
    public final MutableLiveData<List<SearchItem>> agentsLive = new MutableLiveData<>();

    public UserAgentViewModel(AppDataSource agentRepository, ConfigStoreApi store, PreferenceStore settings) {
        this.agentRepository = agentRepository;
        this.store = store;
        this.settings = settings;
    }

    public LiveData<SettingsData> getSelectedLive() {
        return selectedLive;
    }

    /**
     * Find user agent entry.
     *
     * @param termIdentifier  TERM that uniquely identifies the entry (e.g., package name)
     * @param defaultSettings Default user agent entry if not found
     * @return Found user agent entry or default entry if not found
     */
    public SettingsData findAgent(String termIdentifier, SettingsData defaultSettings) {
        // A null or empty term, or a list that is not loaded, returns the default unchanged.
        if (null != termIdentifier && !termIdentifier.isEmpty()) {
            // Lowercased with Locale.ROOT so the result does not depend on the device language;
            // titles are then compared exactly.
            termIdentifier = termIdentifier.toLowerCase(Locale.ROOT);

            final List<SearchItem> current = getAgents();
            if (null != current && !current.isEmpty()) {
                for (SearchItem entry : current) {
                    if (termIdentifier.equals(entry.getTitle())) {
                        return entry.toRecord();
                    }
                }
            }
        }

        return defaultSettings;
    }

    /**
     * Find user agent entry (uses current agent as default if not found).
     *
     * @param termIdentifier TERM that uniquely identifies the entry (e.g., package name)
     * @return the entry for the term, or the current agent if none is found
     */
    public SettingsData findAgentOrCurrent(String termIdentifier) {
        // The default may itself be null when no agent has been selected yet.
        return findAgent(termIdentifier, getCurrentAgent());
    }

    public LiveData<List<SearchItem>> getAgentsLive() {
        return agentsLive;
    }

    /**
     * Get current list.
     */
    public List<SearchItem> getAgents() {
        return agentsLive.getValue();
    }

    /**
     * Retrieves currently selected agent.
     */
    public SettingsData getCurrentAgent() {
        return selectedLive.getValue();
    }

    /**
     * Returns the agents of type 1 from the data source.
     */
    public List<SettingsData> getSystemAgents() {
        return this.agentRepository.getSettings().getByType(1);
    }

    /**
     * Assigns a user agent to the given term.
     * An existing entry keeps its shown user agent string unless the new agent is a custom one.
     */
    public void saveAgent(String term, SettingsData settings) {
        // Nothing happens unless the list is loaded and both term and settings are given.
        term = TermNormalizer.normalize(term);

        final List<SearchItem> current = getAgents();
        if (null != current && null != term && !term.isEmpty() && null != settings) {
            SearchItem item = SearchItem.fromRecord(term, settings);
            // Id -999 marks a custom agent, whose own content becomes the shown string.
            String displayName = -999 == settings.getId() ? settings.getContent() : null;
            // indexOf finds an existing item for the term through SearchItem.equals; it is removed
            // and replaced, so the list keeps one item per match.
            int index = current.indexOf(item);
            if (index >= 0) {
                // A non-custom agent keeps the old entry's shown string; a new non-custom item
                // gets none until the next load.
                if (-999 != settings.getId()) {
                    // keep the user agent string already shown for this entry
                    SearchItem existingItem = current.get(index);
                    String liveDisplayName = existingItem.getTag();
                    displayName = liveDisplayName;
                }

                current.remove(index);
            }
            Log2.logTrace("custom user agent: %s", displayName);

            item.setTag(displayName);
            current.add(item);
            // The list is changed in place, sorted and published again.
            Collections.sort(current);
                agentsLive.n(current);

            RuleEntry rule = this.store.getInfo(term);
            rule.setActive(true);
            // The rule stores both the id and the content so loadAgents can rebuild the item.
            rule.setUserAgentId(settings.getId());
            rule.setUserAgent(settings.getContent());
            this.store.save(term, rule);
        }
    }

    /**
     * Remove user-defined settings.
     *
     * @param term TERM that uniquely identifies the settings (e.g., package name)
     */
    public void removeAgent(String term) {
        term = TermNormalizer.normalize(term);

        final List<SearchItem> current = getAgents();
        if (null != current && null != term && !term.isEmpty()) {
            SearchItem item = new SearchItem(term);
            if (current.remove(item)) {
                agentsLive.n(current);

                RuleEntry rule = this.store.getInfo(term);
                // -1000 marks no assigned agent, and loadAgents skips such rules; the rule is
                // deleted when nothing else is left in it.
                rule.setUserAgentId(-1000);
                if (rule.isEmpty()) {
                    this.store.delete(term);
                } else {
                    this.store.save(term, rule);
                }
            }
        }
    }

    /**
     * Load user agent entries from the given list and the data source, and the entries assigned to terms.
     *
     * @param systemSettings Known user agent settings entries.
     */
    public void loadAgents(List<SettingsData> systemSettings) {
        // The given entries come first, then the data source's type-1 entries; when ids repeat,
        // the first match wins for the selection.
        final List<SettingsData> agents = new ArrayList<>(systemSettings);

        final List<SettingsData> afterChecked = this.agentRepository.getSettings().getByType(1);
        agents.addAll(afterChecked);

        // Find currently selected entry.
        {
            final int currentId = this.settings.getSelectedAgentId();

            for (SettingsData data : agents) {
                // If no entry has the saved id, the selected agent keeps its previous value.
                if (data.getId() == currentId) {
                    selectedLive.n(data);
                    break;
                }
            }
        }

        final ArrayList<SearchItem> current = new ArrayList<>();

        // Update current list.
        {
            final Collection<String> keys = this.store.keys();

            for (String k : keys) {
                CacheEntry entry = this.store.find(k);
                if (null == entry) {
                    continue;
                }

                if (!entry.isActive() ||
                        -1000 == entry.getUserAgentId()) {
                    continue;
                }

                // user agent string stored with the rule
                String label = entry.getUserAgent(null);
                // Custom rules are shown from the stored string alone, passed as both texts.
                if (-999 == entry.getUserAgentId()) {
                    current.add(new SearchItem(k, -999, label, label));
                } else {
                    // A rule whose id matches no known agent is left out of the list.
                    for (SettingsData data : agents) {
                        if (data.getId() == entry.getUserAgentId()) {
                            SearchItem agentItem = SearchItem.fromRecord(k, data);
                            agentItem.setTag(label);
                            current.add(agentItem);
                            break;
                        }
                    }
                }
            }
        }

        agentsLive.n(current);
    }
}
