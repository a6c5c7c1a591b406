/*
 * A junk item holding a list of file paths.
 */
package junk;

import java.util.ArrayList;

/**
 * Junk made of a list of files, deleted and reported to the media store.
 */
public class FileListJunk extends JunkFile {
    public ArrayList<String> paths = new ArrayList<>();
}
