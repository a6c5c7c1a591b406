// Stand-in for androidx.room.RoomDatabase under its short name h0_2.
package androidx.room;

public abstract class h0_2 extends RoomDatabase {
}
