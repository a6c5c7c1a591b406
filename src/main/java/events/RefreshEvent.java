package events;

/**
 * Posted on the event bus when the vault's data changed and the lists showing it reload: which
 * lists, whether a media scan is needed, and whether it comes from the first restore after an
 * install (with or without the import hint).
 */
public class RefreshEvent {
    /** Set false to have the receivers ignore the event. */
    public boolean valid = true;
    public boolean refreshList;
    public boolean refreshFolders;
    public boolean scanRequired;
    public boolean firstInstall;
    public boolean showHint;
    /** Id of the media row the event is about (0 for none). */
    public long id;
}
