/*
 * Looks up text labels by settings-entry id and keeps them in memory. Only one process-wide
 * instance is created, on first use. On the first request for an id it reads the settings entry
 * and keeps the content when the entry's type is 1. Otherwise it stores an empty string so the
 * same lookup is not repeated. Both a stored empty string and empty content come back to callers
 * as null.
 */
package app.lock.data;

import java.util.HashMap;

import app.inject.ComponentLocator;
import app.settings.data.SettingsData;
import app.settings.data.SettingsRepository;

public class AppLabelCache implements LabelCache {

    static public AppLabelCache instance;
    public final HashMap<Integer, String> labelCache = new HashMap<>();
    /**
     * The settings repository is obtained once, when the single instance is created.
     */
    public final SettingsRepository settings = ComponentLocator.getSyncManager().getSettings();

    static public LabelCache getInstance() {
        if (instance == null) {
            synchronized (AppLabelCache.class) {
                if (instance == null) instance = new AppLabelCache();
            }
        }
        return instance;
    }

    @Override
    public boolean removeLabel(int id) {
        // Drops the cached entry, so the next getLabel reads the settings again; it returns true
        // whether or not the id was cached.
        labelCache.remove(id);
        return true;
    }

    @Override
    public String getLabel(int id) {
        String label = labelCache.get(id);
        if(label == null) {
            SettingsData data = settings.getById(id);
            if(data == null || !(data.getType() == 1)) {
                // an empty entry remembers that there is no label for this id
                labelCache.put(id, "");
            } else {
                label = data.getContent();
                labelCache.put(id, label);
            }
        }
        // Empty content is treated the same as a missing label.
        if(label == null || label.isEmpty()) {
            return null;
        } else {
            return label;
        }
    }
}
