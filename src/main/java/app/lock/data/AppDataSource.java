/*
 * The data operations available to the lock feature, grouped by what they serve: listing installed
 * apps, storing locked apps, the intruder log, fake-icon categories, and settings access. Records
 * in each group are HistoryItem objects, and fake-icon categories are AddonItem objects.
 */
package app.lock.data;

import androidx.core.util.Pair;

import java.util.List;

import app.settings.data.SettingsRepository;
import model2.AddonItem;
import model2.HistoryItem;

public interface AppDataSource {

    // ==================== App Bookmark ====================
    List<HistoryItem> searchApps(String str);
    List<HistoryItem> getAllApps();

    // ==================== Lock App ====================
    HistoryItem getAppById(int i2);
    HistoryItem getAppByPackage(String str);
    List<HistoryItem> getLockedApps();
    List<HistoryItem> queryApps(String str, int i2);
    int saveApp(HistoryItem historyItem);
    /**
     * The two ints are forwarded by AppDataRepository to the Favorites store's move method.
     */
    void updateLockState(int i2, int i3);
    void updateApps(List<HistoryItem> list);
    void deleteAppByPackage(String str);
    void deleteApp(int i2);
    void clearAppCache();

    // ==================== Intruder Log ====================
    void recordIntruder(String str, String str2);
    List<HistoryItem> getIntruders(int i2);
    List<HistoryItem> queryIntruders(String str, int i2);
    void removeIntrudersByPackage(String str);
    List<HistoryItem> getAllIntruders();
    void clearIntruders();
    int insertIntruders(List<HistoryItem> list);
    /**
     * In AppDataRepository this is answered by the intruder log's deleteSince, and the int it
     * returns is passed back.
     */
    int countIntrudersSince(long j2);
    List<Pair<Long, Integer>> getIntruderDailyCounts();
    List<HistoryItem> getIntrudersInRange(int i2, int i3);
    void deleteIntruderRecord(int i2);

    // ==================== Fake Icon ====================
    List<AddonItem> getCategories();
    void clearFakeIcons();

    // ==================== Settings ====================
    SettingsRepository getSettings();
}
