// Stand-in for androidx.sqlite's SupportSQLiteQuery under its short name: a query's SQL and its bound
// arguments (Long, Double, String, byte[] or null, by position from 1).
package w2;

public interface j_2 {

    String getSql();

    /**
     * The library's interface has no such getter; it binds through bindTo and counts through
     * getArgCount.
     */
    Object[] getBindArgs();
}
