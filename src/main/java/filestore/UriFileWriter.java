/*
 * Writes to a content URI opened read-write, using a buffered stream for data and direct Os calls
 * on the same file descriptor for positioning, preallocation and sync. Because bytes wait in the
 * buffer, seek and flush drain it first, and close closes the stream before the descriptor.
 */
package filestore;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStatVfs;

import java.io.BufferedOutputStream;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UriFileWriter implements FileSink {

    public final FileDescriptor fileDescriptor;
    public final BufferedOutputStream output;
    public final AssetFileDescriptor assetDescriptor;
    /**
     * Throws FileNotFoundException when the resolver cannot open the URI or returns no descriptor.
     */
    public UriFileWriter(ContentResolver contentResolver, Uri fileUri) throws FileNotFoundException {
        assetDescriptor = contentResolver.openAssetFileDescriptor(fileUri, "rw", null);
        if(assetDescriptor == null)
            throw new FileNotFoundException("Unable to create stream");
        fileDescriptor = assetDescriptor.getFileDescriptor();
        output = new BufferedOutputStream(new FileOutputStream(fileDescriptor));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final long getAvailableBytes(FileDescriptor fileDescriptor) {
        long size = 0;
        try {
            StructStatVfs stat = Os.fstatvfs(fileDescriptor);
            // Free blocks usable by unprivileged callers times the block size, e.g. 1000 × 4096 =
            // 4,096,000 bytes; any failure leaves the result at 0.
            size = stat.f_bavail * stat.f_bsize;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return size;
    }



    @Override
    public void close() {
        try {
            // The stream is closed first so its buffered bytes reach the descriptor before the
            // AssetFileDescriptor is released.
            output.close();
            assetDescriptor.close();
        }catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void write(byte[] data, int offset, int length) {
        try {
            output.write(data, offset, length);
        }catch (IOException ex){
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void allocate(long size) {
        try{
            // Compares free space against only the growth needed: a 100-byte file asked to reach
            // 1000 bytes needs 900 free bytes.
            if(getAvailableBytes(fileDescriptor) < size - Os.fstat(fileDescriptor).st_size){
                throw new IOException("write failed: ENOSPC(No space left on device)");
            }
            Os.posix_fallocate(fileDescriptor, 0, size);
        }catch (Exception ex){
            try {
                // Too little space and a failed posix_fallocate both fall back to ftruncate to the
                // requested size; only a failure here is rethrown, unchecked.
                Os.ftruncate(fileDescriptor, size);
            } catch (ErrnoException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void seek(long pos) {
        try {
            // Buffered bytes are written at the old offset before lseek moves the shared
            // descriptor position; failures are only printed.
            output.flush();
            Os.lseek(fileDescriptor, pos, OsConstants.SEEK_SET);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void flush() {
        try {
            output.flush();
            // sync asks the system to commit the written data to storage after the buffer has been
            // drained.
            fileDescriptor.sync();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public long getLength(){
        // Comes from the AssetFileDescriptor opened in the constructor, not from Os.fstat as
        // allocate uses.
        return assetDescriptor.getLength();
    }

    public static FileSink open(ContentResolver contentResolver, Uri fileUri) throws FileNotFoundException{
        return new UriFileWriter(contentResolver, fileUri);
    }
}
