package junk;

/**
 * Other junk files and folders: logs, thumbnail data, known junk folders.
 */
public class MiscJunk extends PathListJunk {
}
