/*
 * Declares the storage operations for settings records: lookups by id, by type, or by content and
 * type together, single and batch writes, and deletion.
 */
package app.settings.data;

import java.util.List;

public interface SettingsRepository {

    List<SettingsData> getByType(int type);

    boolean update(int id, SettingsData data);

    int insert(SettingsData data);

    List<SettingsData> getAll();

    boolean saveAll(List<SettingsData> dataList);

    boolean delete(int id);

    SettingsData getById(int id);

    SettingsData getByContentAndType(String content, int type);
}
