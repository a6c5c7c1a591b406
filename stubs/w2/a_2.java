// Stand-in for androidx.sqlite's SimpleSQLiteQuery under its short name: an SQL query with fixed
// arguments.
package w2;

public final class a_2 implements j_2 {

    private final String sql;
    private final Object[] bindArgs;

    public a_2(String sql) {
        this(sql, null);
    }

    public a_2(String sql, Object[] bindArgs) {
        this.sql = sql;
        // Copies the array, where SimpleSQLiteQuery keeps the caller's own.
        this.bindArgs = bindArgs == null ? new Object[0] : bindArgs.clone();
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public Object[] getBindArgs() {
        return bindArgs.clone();
    }
}
