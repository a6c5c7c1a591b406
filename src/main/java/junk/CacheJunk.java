package junk;

/**
 * Cache files that the system makes again when needed, such as thumbnails.
 */
public class CacheJunk extends FileListJunk {
}
