package task;

/**
 * Where the private folder screen was opened from.
 */
public enum FolderEntry {
    /** The vault entrance on the home screen. */
    HOME
}
