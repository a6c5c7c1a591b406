package entries;

/** A medium named by its path, e.g. the target of a permanent delete in the viewer. */
public final class MediaKey {
    public final String path;

    public MediaKey(String path) {
        this.path = path;
    }
}
