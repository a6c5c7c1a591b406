/*
 * Puts five stores behind the AppDataSource interface. Installed-app lookups use the bookmark
 * repository. Locked-app records use Favorites. The intruder log uses HistoryDao. Fake-icon
 * categories use the add-on repository. Settings are returned unchanged. Each method forwards to
 * exactly one store method and does no caching or extra logic, so all behaviour, including what
 * happens with empty or unknown input, comes from those stores.
 */
package app.lock.data;

import androidx.core.util.Pair;

import java.util.List;

import app.addon.AddonRepository;
import app.favorites.Favorites;
import app.history.HistoryDao;
import app.settings.data.SettingsRepository;
import bookmark.BookmarkRepository;
import model2.AddonItem;
import model2.HistoryItem;

public class AppDataRepository implements AppDataSource {

    public final BookmarkRepository appRepo;
    public final HistoryDao intruderRepo;
    public final Favorites lockRepo;
    public final AddonRepository fakeIconRepo;
    public final SettingsRepository settings;

    public AppDataRepository(BookmarkRepository appRepo, HistoryDao intruderRepo, Favorites lockRepo, AddonRepository fakeIconRepo, SettingsRepository settings) {
        this.appRepo = appRepo;
        this.intruderRepo = intruderRepo;
        this.lockRepo = lockRepo;
        this.fakeIconRepo = fakeIconRepo;
        this.settings = settings;
    }

    // ==================== App Bookmark ====================
    @Override
    public List<HistoryItem> searchApps(String query) {
        // Passes the query straight through to the bookmark repository's getEntries.
        return this.appRepo.getEntries(query);
    }

    @Override
    public List<HistoryItem> getAllApps() {
        return this.appRepo.getAllBookmarks();
    }

    // ==================== Lock App ====================
    @Override
    public HistoryItem getAppById(int id) {
        return this.lockRepo.findById(id);
    }

    @Override
    public HistoryItem getAppByPackage(String str) {
        // Finds an app by matching the package name against the store's URL field.
        return this.lockRepo.findByUrl(str);
    }

    @Override
    public List<HistoryItem> getLockedApps() {
        return this.lockRepo.getAll();
    }

    @Override
    public List<HistoryItem> queryApps(String str, int i2) {
        return this.lockRepo.search(str, i2);
    }

    @Override
    public int saveApp(HistoryItem historyItem) {
        return this.lockRepo.save(historyItem);
    }

    @Override
    public void updateLockState(int i2, int i3) {
        // Forwards both ints to move on the Favorites store.
        this.lockRepo.move(i2, i3);
    }

    @Override
    public void updateApps(List<HistoryItem> list) {
        // Hands the whole list to replaceAll on the Favorites store.
        this.lockRepo.replaceAll(list);
    }

    @Override
    public void deleteAppByPackage(String str) {
        this.lockRepo.deleteByUrl(str);
    }

    @Override
    public void deleteApp(int i2) {
        this.lockRepo.deleteById(i2);
    }

    @Override
    public void clearAppCache() {
        this.lockRepo.clear();
    }

    // ==================== Intruder Log ====================
    @Override
    public void recordIntruder(String str, String str2) {
        // Both strings are passed, in the same order, to recordVisit.
        this.intruderRepo.recordVisit(str, str2);
    }

    @Override
    public List<HistoryItem> getIntruders(int i2) {
        // The int is passed to getRecent; the meaning of the number is decided there.
        return this.intruderRepo.getRecent(i2);
    }

    @Override
    public List<HistoryItem> queryIntruders(String str, int i2) {
        return this.intruderRepo.search(str, i2);
    }

    @Override
    public void removeIntrudersByPackage(String str) {
        this.intruderRepo.deleteByUrl(str);
    }

    @Override
    public List<HistoryItem> getAllIntruders() {
        return this.intruderRepo.getAll();
    }

    @Override
    public void clearIntruders() {
        this.intruderRepo.clearAll();
    }

    @Override
    public int insertIntruders(List<HistoryItem> list) {
        return this.intruderRepo.insertAll(list);
    }

    @Override
    public int countIntrudersSince(long j2) {
        // Calls deleteSince on the intruder log with the timestamp, and returns the int that call
        // gives back.
        return this.intruderRepo.deleteSince(j2);
    }

    @Override
    public List<Pair<Long, Integer>> getIntruderDailyCounts() {
        // Each Pair holds a Long key and an Integer count, and both come from the DAO's
        // getDailyCounts.
        return this.intruderRepo.getDailyCounts();
    }

    @Override
    public List<HistoryItem> getIntrudersInRange(int i2, int i3) {
        // Both ints are passed to getHistoryPage unchanged.
        return this.intruderRepo.getHistoryPage(i2, i3);
    }

    @Override
    public void deleteIntruderRecord(int i2) {
        this.intruderRepo.deleteById(i2);
    }

    // ==================== Fake Icon ====================
    @Override
    public List<AddonItem> getCategories() {
        // Categories are the add-ons loaded by the add-on repository.
        return this.fakeIconRepo.loadAddons();
    }

    @Override
    public void clearFakeIcons() {
        this.fakeIconRepo.clearAll();
    }

    // ==================== Settings ====================
    @Override
    public SettingsRepository getSettings() {
        // Returns the settings repository held by this object, so callers use the same instance.
        return this.settings;
    }
}
