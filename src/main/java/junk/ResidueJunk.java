/*
 * Folders left by an uninstalled app, tagged with that app's package name.
 */
package junk;

/**
 * Folders left behind by an app that is no longer installed.
 */
public class ResidueJunk extends DirectoryJunk {
    public final String packageName;

    public ResidueJunk(String packageName) {
        this.packageName = packageName;
    }
}
