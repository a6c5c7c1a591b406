/*
 * A junk item holding several paths, each of which may be a file or a folder.
 */
package junk;

import java.util.ArrayList;

/**
 * Junk made of several paths (files or folders), deleted and reported to the media store.
 */
public class PathListJunk extends JunkFile {
    public ArrayList<String> paths = new ArrayList<>();
}
