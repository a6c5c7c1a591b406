/*
 * Directory storage operations. DirectoryDao_Impl runs insertDirectory as an UPDATE matched by
 * path, not as an insert.
 */
package app.data.dao;

import java.util.List;

import model.Directory;

public interface DirectoryDao {
    void upsert(Directory directory);

    List<Directory> getAllDirectories();

    void deleteByPath(String path);

    void insertDirectory(String path, String filename, String thumbnail, int mediaCount, long lastModified, long dateTaken, long size, int mediaTypes, String sortValue);
}
