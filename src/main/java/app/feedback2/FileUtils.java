/*
 * Provides static file helpers: a short cache key built from a URL, a file copy that first checks
 * free space at the destination, a path check that also matches file versus directory, and an
 * end-exclusive integer range. The helpers share no state; getInstance lazily creates one shared
 * instance.
 */
package app.feedback2;

import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;

import kotlin.ranges.IntRange;

public class FileUtils {
    public static volatile FileUtils instance;
    public static ExecutorService executor;
    public static boolean enabled = true;

    /**
     * Returns null for a null or empty url. Otherwise it hashes the url's bytes in the platform
     * default charset with MD5 and writes the 16 digest bytes as 32 lowercase hex digits, padding
     * single digits with a zero. It keeps characters 8 through 23, a 16-character key.
     */
    public static String md5Key(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            byte[] digestBytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : digestBytes) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString().substring(8, 24);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Reached only when MD5 is unavailable: separators and query characters become
            // underscores, and only the last 200 characters are kept so the key stays bounded.
            String url2 = url.replaceAll(":", "_").replaceAll("//", "_").replaceAll("/", "_").replaceAll("=", "_").replaceAll(",", "_").replaceAll("&", "_").replaceAll("\\?", "_");
            if (url2.length() > 200) {
                return url2.substring(url2.length() - 200);
            }
            return url2;
        }
    }

    /**
     * Double-checked locking; the volatile field lets other threads see the fully built instance
     * once the unlocked null check fails.
     */
    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    public static boolean copyFile(final File lrc, final File file) {
        final File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        // If the free-space lookup throws, usableSpace stays 0, so any non-empty source is refused
        // below while an empty one still copies.
        long usableSpace = 0L;
        try {
            final Method method = File.class.getMethod("getUsableSpace", new Class[0]);
            if (method != null) {
                usableSpace = (long) method.invoke(parentFile, new Object[0]);
            } else {
                try {
                    final StatFs statFs = new StatFs(parentFile.getPath());
                    usableSpace = statFs.getBlockSize() * statFs.getAvailableBlocks();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Not enough free space at the destination
        if (lrc.length() > usableSpace) {
            return false;
        }
        FileOutputStream out = null;
        FileInputStream in = null;
        try {
            // A missing source has length 0, so it passes the space check and is rejected here
            // instead.
            if (!lrc.exists()) {
                return false;
            }
            in = new FileInputStream(lrc);
            out = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1; any I/O failure returns false and
            // can leave a partial destination file.
            byte[] buffer = new byte[4096];

            while (true) {
                int k = in.read(buffer);
                if (k == -1) {
                    break;
                }

                out.write(buffer, 0, k);
            }

            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            }
            catch (Exception ex) {}
        }
        return true;
    }

    /**
     * True only when path is non-null and exists, and is a directory exactly when isDirectory is
     * true; an existing regular file with isDirectory true gives false.
     */
    public static boolean isExistingPath(
            final String path,
            final boolean isDirectory
    ) {
        if (path == null) {
            return false;
        }

        final File file = new File(path);
        return file.exists() && (isDirectory == file.isDirectory());
    }

    // Range from start up to, but not including, endExclusive
    public static final IntRange exclusiveRange(int start, int endExclusive) {
        // endExclusive - 1 would wrap to Integer.MAX_VALUE here, so the empty range is returned.
        // Otherwise (2, 5) gives 2..4, and (5, 5) gives 5..4, which IntRange treats as empty.
        if (endExclusive <= Integer.MIN_VALUE) {
            return IntRange.Companion.getEMPTY();
        }
        return new IntRange(start, endExclusive - 1);
    }
}
