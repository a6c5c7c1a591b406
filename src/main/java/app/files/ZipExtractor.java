/*
 * Extracts a zip archive from a stream into a directory. extractTo passes the stream given to the
 * constructor to unzip, which walks the entries in order, makes directories and copies each file
 * entry in 4 KB chunks. Any exception is printed and ends extraction, leaving the files written so
 * far in place. Closing the ZipInputStream in finally also closes the stream it wraps.
 */
package app.files;

import app.util3.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor implements Closeable {

    public final InputStream stream;

    public ZipExtractor(InputStream zipFileStream) {
        stream = zipFileStream;
    }

    public final void unzip(InputStream zipFileStream, File targetDir) {
        ZipInputStream zis = null;
        BufferedInputStream bis = null;
        try  {
            int size;

            zis = new ZipInputStream(zipFileStream);
            bis = new BufferedInputStream(zis);

            // The trailing separator stops a sibling from passing the prefix test: with target
            // /data/out, an entry ../out2/x resolves to /data/out2/x, which does not start with
            // /data/out/.
            String targetDirPath = targetDir.getCanonicalPath() + File.separator;
            ZipEntry ze;

            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDir, ze.getName());
                String filePath = file.getCanonicalPath();
                // skip entries that would land outside the target directory
                if ( filePath.startsWith(targetDirPath) ) {
                    if (ze.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    if ( file.getParentFile() != null )
                        file.getParentFile().mkdirs();
                    file.createNewFile();
                    FileOutputStream fos = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    byte[] buffer = new byte[4096];

                    // bis reads through zis, which reports end of stream at the end of the current
                    // entry, so this loop copies only that entry.
                    while  ((size = bis.read(buffer)) != -1) {
                        bos.write(buffer, 0, size);
                    }
                    bos.flush();
                    bos.close();
                    fos.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(zis);
        }
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    public void extractTo(File targetDir) {
        unzip(stream, targetDir);
    }
}
