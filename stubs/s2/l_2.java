// Stand-in for Room's RoomSQLiteQuery under its short name: o() makes a query with that many arguments,
// q0() and y() bind NULL and a string (indexes from 1), G() releases it.
package s2;

import java.util.Arrays;

public class l_2 implements w2.j_2 {

    private final String sql;
    private final Object[] args;
    private boolean released;

    protected l_2(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static l_2 o(String sql, int argCount) {
        return new l_2(sql, argCount);
    }

    public void q0(int index) {
        args[index - 1] = null;
    }

    public void y(int index, String value) {
        args[index - 1] = value;
    }

    public void T(int index, long value) {
        args[index - 1] = value;
    }

    /** release: the query is done with. */
    public void G() {
        released = true;
        Arrays.fill(args, null);
    }

    @Override
    public String getSql() {
        // Throws once released; RoomSQLiteQuery instead returns to a shared pool on release and is
        // reused by a later acquire.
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
