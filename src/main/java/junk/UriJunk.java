/*
 * A junk item whose entries may be plain file paths or content URI strings.
 */
package junk;

import java.util.ArrayList;

/**
 * Junk given as file paths or content URIs (a granted document tree); each is deleted and reported to the media store.
 */
public class UriJunk extends JunkFile {
    public ArrayList<String> paths = new ArrayList<>();
}
