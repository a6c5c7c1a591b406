// Stand-in for androidx.room.RoomDatabase under its short name h0_2.
package androidx.room;

public abstract class h0_2 extends RoomDatabase {

    /** compileStatement, as the statement type the private-folder DAO binds. */
    public statement.SingletonListOps f(String sql) {
        return new statement.SingletonListOps(compileStatement(sql));
    }
}
