/*
 * One installed app's cache folders as a single junk item, keyed by package; partial stays true
 * until the sizes are measured.
 */
package junk;

/**
 * The cache of an installed app: its cache folders, as paths or document URIs.
 */
public class AppJunk extends UriJunk {
    public final String packageName;
    /**
     * True while the folder sizes are still being measured.
     */
    public boolean partial = true;

    public AppJunk(String packageName) {
        this.packageName = packageName;
    }
}
