/*
 * Stores text under string keys as files in a base directory, each file named by the MD5 of its
 * key through resolveFile. writeText and readTextOrDefault resolve the key and hand the file to
 * writeFile or readFile. Errors are printed and swallowed, not thrown, so callers see only a
 * missing or partial result.
 */
package app.settings2;

import app.files.TextEncoding;
import app.script.AppConstants;
import app.util3.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;

public class FileStore {

    public final String basePath;

    public FileStore(String basePath) {
        if (basePath == null || basePath.isEmpty()) {
            throw new IllegalArgumentException("path == null || path.isEmpty()");
        }
        this.basePath = basePath;
    }

    public final void writeFile(File file, String result) {
        if (file == null) return;
        File parentFile = file.getParentFile();
        if (parentFile == null) return;

        // A plain file sitting where the parent directory belongs is deleted so mkdirs can create
        // the directory; if either step fails, the write is dropped without notice.
        if (parentFile.isFile()) {
            if (!parentFile.delete()) {
                return;
            }
        }

        if (!parentFile.exists()) {
            if (!parentFile.mkdirs()) {
                return;
            }
        }
        OutputStreamWriter out = null;
        try {
            out = new OutputStreamWriter(new FileOutputStream(file), AppConstants.UTF8_CHARSET);
            out.write(result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    public void writeText(String key, String result) {
        if (key == null || key.isEmpty()) return;
        final File file = resolveFile(key);
        writeFile(file, result);
    }

    public final String readFile(File file) {
        if (file == null) return null;
        if (!file.isFile()) return null;

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            br = new BufferedReader(new FileReader(file));
            // readLine strips line endings and each line gets "\n" appended, so a file holding "a"
            // with no final newline reads back as "a\n", and "\r\n" endings become "\n".
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
        }
        // After a read error the text gathered so far is returned, not null; null comes only from
        // a null argument or a path that is not a file.
        return sb.toString();
    }

    public String readTextOrDefault(String key, String defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        File file = resolveFile(key);
        String string = readFile(file);
        // The default is used only when no file exists; an existing empty file returns "".
        return string != null ? string : defaultValue;
    }

    // Stored files are named by the MD5 of their key.
    public final File resolveFile(String key) {
        return new File(basePath, TextEncoding.md5(key));
    }
}
