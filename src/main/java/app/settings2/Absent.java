package app.settings2;

// Marker stored in place of a null string value.
public class Absent {

    /**
     * One shared instance. MemoryStore recognises it by type, not identity.
     */
    public final static Absent INSTANCE = new Absent();
}
