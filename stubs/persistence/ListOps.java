// Stand-in for Room's RoomSQLiteQuery under the name the private-folder DAO uses: acquire() makes a
// query with that many arguments, bindNull/bindLong/bindString bind them (indexes from 1), release()
// is done with it.
package persistence;

import java.util.Arrays;

public final class ListOps implements w2.j_2 {
    private final String sql;
    private final Object[] args;
    private boolean released;

    private ListOps(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static ListOps acquire(String sql, int argCount) {
        return new ListOps(sql, argCount);
    }

    public void bindNull(int index) {
        args[index - 1] = null;
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void release() {
        released = true;
        Arrays.fill(args, null);
    }

    @Override
    public String getSql() {
        if (released) {
            throw new IllegalStateException("Query already released");
        }
        return sql;
    }

    @Override
    public Object[] getBindArgs() {
        return args.clone();
    }
}
