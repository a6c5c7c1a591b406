/*
 * Read-only access to stored DateTaken rows, either all of them or those under one parent path.
 */
package app.data.dao;

import java.util.List;

import model.DateTaken;

public interface DateTakenDao {
    List<DateTaken> getAll();

    List<DateTaken> findByParentPath(String parentPath);
}
