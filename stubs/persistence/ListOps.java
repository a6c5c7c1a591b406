// Stand-in for Room's RoomSQLiteQuery under the name the private-folder DAO uses, with the long
// method names: the same query as s2.l_2 (its short-named twin). acquire() makes a query with that
// many arguments, bindNull/bindLong/bindString bind them (indexes from 1), release() is done with it.
package persistence;

public final class ListOps extends s2.l_2 {

    private ListOps(String sql, int argCount) {
        super(sql, argCount);
    }

    /**
     * Always a new query; Room's acquire reuses pooled ones.
     */
    public static ListOps acquire(String sql, int argCount) {
        return new ListOps(sql, argCount);
    }

    public void bindNull(int index) {
        q0(index);
    }

    public void bindLong(int index, long value) {
        T(index, value);
    }

    public void bindString(int index, String value) {
        y(index, value);
    }

    public void release() {
        G();
    }
}
