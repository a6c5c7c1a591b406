/*
 * Seekable byte output that can preallocate space, report its length, flush and close.
 */
package filestore;

public interface FileSink {
    void close();
    void write(byte[] data, int offset, int length);
    void allocate(long size);
    void seek(long pos);
    void flush();
    long getLength();
}
