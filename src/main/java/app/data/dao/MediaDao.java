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
     * This has no SQL of its own. It builds an a_2 from the statement and runs it through query(),
     * so the results depend on what that object produces.
     */
    default List<FileInfo> getByQuery(String sql) {
        return query(new a_2(sql));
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

    /** Inserts or replaces each item. */
    default void saveAll(List<FileInfo> items) {
        updateAll(items);
    }

    default void insert(FileInfo item) {
        insertAll(item);
    }

    default void delete(FileInfo item) {
        if (item.id != null) {
            deleteById(item.id);
        } else if (item.path != null) {
            deleteByPath(item.path);
        }
    }

    /** Deletes the rows of the items: FileInfo rows, or the rows at paths given as strings. */
    default void deleteAll(List<?> items) {
        for (Object item : items) {
            if (item instanceof FileInfo) {
                delete((FileInfo) item);
            } else if (item instanceof String) {
                deleteByPath((String) item);
            }
        }
    }

    default FileInfo findById(long id) {
        return getById(id);
    }

    /** The rows of the file at that path. */
    default List<FileInfo> getMediaByPath(String path) {
        return query(new a_2("SELECT * FROM media WHERE full_path = ? COLLATE NOCASE", new Object[]{path}));
    }
}
