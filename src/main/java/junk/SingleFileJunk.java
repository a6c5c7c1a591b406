/*
 * Junk that is exactly one file, named by its path.
 */
package junk;

/**
 * Junk that is one file, deleted and then reported to the media store.
 */
public class SingleFileJunk extends JunkFile {
    public String path;
}
