/*
 * Base type holding only a key, so files and other rows can share one list type.
 */
package model;

/**
 * An entry of a media list: a file (FileInfo) or another kind of row such as a section title.
 * key identifies the entry in the lists that follow what was moved or removed.
 */
public abstract class MediaItem {
    public String key;
}
