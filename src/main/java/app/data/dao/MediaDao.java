package app.data.dao;

import java.util.List;

import w2.a_2;
import w2.j_2;

import model.FileInfo;

public interface MediaDao {
    List<FileInfo> getAll();

    List<FileInfo> getAllActive();

    List<FileInfo> getPinned();

    List<FileInfo> getAllSorted();

    FileInfo getById(long id);

    List<FileInfo> getByParentId(long parentId);

    List<FileInfo> getByName(String name);

    List<FileInfo> getHidden();

    List<FileInfo> getRecent();

    void deleteByIds(List<Long> ids);

    void renameItem(String oldPath, long parentId, String newName);

    void insertAll(FileInfo... items);

    /**
     * This has no SQL of its own. It builds an a_2 from the path and runs it through query(), so
     * the results depend on what that object produces.
     */
    default List<FileInfo> getByPath(String path) {
        return query(new a_2(path));
    }

    void deleteById(long id);

    void deleteAllByIds(List<Long> ids);

    void deleteByPath(String path);

    void deleteByNames(List<String> names);

    FileInfo getByKey(long id);

    void update(FileInfo item);

    void updateAll(List<FileInfo> items);

    void setSortValue(String path, int sortValue);

    List<FileInfo> query(j_2 query);
}
