/*
 * Folder junk: each listed path is removed together with its contents.
 */
package junk;

import java.util.ArrayList;

/**
 * Junk made of folders, deleted with everything in them; the media store is not told.
 */
public class DirectoryJunk extends JunkFile {
    public ArrayList<String> paths = new ArrayList<>();
}
