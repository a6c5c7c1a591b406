/*
 * Static helpers that place, name, read, write, copy, compare and delete files for the app, mostly
 * under its external files or external cache directory, falling back to the internal directory
 * when the external one is null. The folder getters such as the filters, skins and tabs ones pass
 * a fixed subfolder name to getExternalDirPath or getExternalFilePath, which create that folder on
 * demand and return null when it cannot be made. saveContentUrl and saveUriToCache copy a content
 * URI into the cache's content folder through copyUriToFile and copyStreamToFile, after
 * isInsideDirectory confirms the target stays inside that folder. The class has no fields, so its
 * methods share no state and need no call order.
 */
package app.files;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.log.Log2;
import app.script.AppConstants;
import app.util3.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class CacheFiles {

    /**
     * Returns null without writing when the stream is null, when the parent directory cannot be
     * made, or when an existing file cannot be deleted. A bare file name has a null parent, which
     * createParentDirectory rejects. The caller keeps ownership of inputStream, which is read to
     * its end but not closed here.
     */
    public static File copyStreamToFile(final InputStream inputStream, final File outputFile) throws IOException {
        FileOutputStream fileOutputStream = null;
        // The file is deleted first so that a failed copy never leaves old contents mixed with new
        // bytes.
        if(inputStream == null || !createParentDirectory(outputFile.getParent()) || outputFile.exists() && !outputFile.delete()) return null;
        try {
            fileOutputStream = new FileOutputStream(outputFile);
            final byte[] buf = new byte[8192];
            int len;
            while ((len = inputStream.read(buf)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
            fileOutputStream.flush();
        } catch (final IOException e) {
            Log2.logInfo(e);
            // Rethrown after logging, so callers such as copyUriToFile see the failure and return
            // null.
            throw e;
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
        return outputFile;
    }

    /**
     * An existing plain file with this name is deleted and replaced by a directory; if the delete
     * fails the result is false.
     */
    public static boolean createDirectory(final File directory) {
        if (directory == null) {
            return false;
        }

        if (directory.exists()) {
            return (directory.isDirectory()) || (directory.delete() && directory.mkdirs());
        } else {
            return directory.mkdirs();
        }
    }

    /** Web pages (http and https) are the addresses whose icons are fetched and cached. */
    public static boolean isSupported(final String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Behaves like createDirectory: true when the directory already exists or can be created,
     * false when a file in the way cannot be deleted or mkdirs fails.
     */
    public static boolean ensureDirectory(final File directory) {
        if (directory == null) {
            return false;
        }
        if (directory.exists()) {
            if (directory.isDirectory()) {
                return true;
            }
            if (!directory.delete()) {
                return false;
            }
        }
        return directory.mkdirs();
    }

    /**
     * src is resolved relative to the app's internal files directory, so a name like "tabs/a.txt"
     * checks a file inside a subfolder.
     */
    public static boolean hasInternalFile(final Context context, final String src) {
        if(context.getFilesDir().exists()) {
            final File internalFile = new File(context.getFilesDir(), src);
            return internalFile.exists();
        }
        return false;
    }

    public static boolean createParentDirectory(final String filePath) {
        if ((filePath == null) || filePath.isEmpty()) {
            return false;
        }
        return createDirectory(new File(filePath));
    }

    /**
     * The extension must carry its own dot. With prefix "page", extension ".html", and page.html
     * plus page_1.html already present, the loop tries page_1 and then returns "page_2.html". Only
     * the name is returned and no file is created.
     */
    public static String uniqueFileName(final String directory, final String prefix, final String extension) {
        String dirPath = directory;
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }

        File pathFile = new File(dirPath);
        boolean result = pathFile.exists();

        if (!result) {
            result = pathFile.mkdirs();
        }

        String fileName = prefix + extension;

        // If the directory neither exists nor can be made, the plain prefix plus extension comes
        // back without any collision check.
        if (result) {
            File file = new File(pathFile, fileName);
            int count = 0;
            while (file.exists()) {
                fileName = prefix + "_" + (++count) + extension;
                file = new File(pathFile, fileName);
            }
        }
        return fileName;
    }

    /**
     * Encodes with AppConstants.UTF8_CHARSET and replaces any existing content. Failures are
     * printed and swallowed, so callers cannot tell whether the write succeeded.
     */
    public static void writeFile(final File file, final String fileContent) {
        OutputStreamWriter outputStreamWriter = null;
        try {
            final FileOutputStream fileOutputStream = new FileOutputStream(file);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, AppConstants.UTF8_CHARSET);
            outputStreamWriter.write(fileContent);
            outputStreamWriter.close();
        } catch (final Exception ex) {
            ex.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the path is not a regular file. Lines are rejoined with "\n" and the whole
     * text is trimmed, so leading and trailing blank lines and spaces are lost. On a read error
     * the text gathered so far is returned.
     */
    public static String readText(final File file) {
        if(file.isFile()) {
            BufferedReader bufferedReader = null;
            final StringBuilder stringBuilder = new StringBuilder();
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = bufferedReader.readLine();
                while (line != null) {
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                    line = bufferedReader.readLine();
                }
            } catch (final Exception ex) {
                ex.printStackTrace();
            } finally {
                IoUtils.closeQuietly(bufferedReader);
            }
            return stringBuilder.toString().trim();
        }
        return null;
    }

    /**
     * getExternalFilesDir returns null when shared storage is unavailable, so the same subfolder
     * under internal storage is used instead. The folder is created, but the file itself is not.
     */
    public static String getExternalFilePath(final Context context, final String subDirectory, final String fileName) {
        File file = context.getExternalFilesDir(subDirectory);
        if(file == null) {
            file = new File(context.getFilesDir(), subDirectory);
        }
        final boolean result = file.exists();
        if(!result && !file.mkdirs()) {
            return null;
        }
        File filePath = new File(file, fileName);
        return filePath.toString();
    }

    /**
     * Uses the same external-then-internal fallback as getExternalFilePath and returns null only
     * when the folder is missing and mkdirs fails.
     */
    public static String getExternalDirPath(final Context context, final String subDirectory) {
        File file = context.getExternalFilesDir(subDirectory);
        if(file == null) {
            file = new File(context.getFilesDir(), subDirectory);
        }
        final boolean result = file.exists();
        if(!result && !file.mkdirs()) {
            return null;
        }
        return file.toString();
    }

    @SuppressLint("Range")
    public static String getDataPath(final Context context, final Uri uri) {
        final String[] projection = {"_data"};
        final Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String dataPath = null;
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                final int columnIndex = cursor.getColumnIndex(projection[0]);
                dataPath = cursor.getString(columnIndex);
            } catch (final Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        if (dataPath == null) {
            return "";
        }
        return dataPath;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getDocumentImagePath(final Context context, final Uri uri) {
        try {
            String imagePath = "";
            final String[] projection = {"_data"};
            final Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]}, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        imagePath = cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                    }
                    cursor.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                    cursor.close();
                }
            }
            if (imagePath == null) {
                return "";
            }
            return imagePath;
        } catch (final Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPathFromUri(final Context context, final Uri uri) {
        if (uri == null) {
            return "";
        }
        if (!uri.toString().startsWith("file://")) {
            if (!DocumentsContract.isDocumentUri(context, uri)) {
                return getDataPath(context, uri);
            }
            return getDocumentImagePath(context, uri);
        } else {
            final String fileUri = uri.toString();
            return Uri.decode(fileUri.substring(fileUri.indexOf("file://") + "file://".length()));
        }
    }

    /**
     * Only content URLs are handled; any other string yields null. When no display name is found,
     * a random UUID with ".html" becomes the cache file name.
     */
    public static String saveContentUrl(final Context context, final String contentUrl) {
        String resultFile = null;
        if(URLUtil.isContentUrl(contentUrl)) {
            final Uri uri = Uri.parse(contentUrl);
            String displayName = FileUtils.getDisplayName(context, uri);
            if (displayName == null || displayName.isEmpty()) {
                displayName = UUID.randomUUID() + ".html";
            }
            resultFile = saveUriToCache(context, uri, displayName);
        }
        return resultFile;
    }

    /**
     * A trailing separator is skipped so the last real segment is returned. For "/a/b/" the last
     * '/' is at 4, the one before at 2, so substring(3, 4) gives "b". A path without any separator
     * is returned unchanged.
     */
    public static String getFileName(final String filePath) {
        if ((filePath == null) || filePath.isEmpty()) {
            return null;
        }

        final int fileNameIndex = filePath.lastIndexOf(File.separatorChar);
        if (fileNameIndex < 0) {
            return filePath;
        }
        int fileNameEndIndex = filePath.length();
        int startIndex = fileNameIndex;

        if (fileNameIndex == fileNameEndIndex - 1) {
            startIndex = Math.max(0, filePath.lastIndexOf(File.separatorChar, fileNameIndex - 1));
            fileNameEndIndex = fileNameIndex;
        }
        return filePath.substring(startIndex + 1, fileNameEndIndex);
    }

    /**
     * Empty lines are dropped. A null, missing or directory path yields an empty list, and an I/O
     * error yields the lines read so far. Bytes are decoded with the platform default charset.
     */
    public static List<String> readLines(String fileName) {
        final List<String> lines = new ArrayList<>();

        if ((fileName != null) && !fileName.isEmpty()) {
            final File file = new File(fileName);

            if(file.exists() && ! file.isDirectory()) {
                FileInputStream fileInputStream = null;
                InputStreamReader inputReader = null;
                BufferedReader bufReader = null;

                try {
                    fileInputStream = new FileInputStream(file);
                    inputReader = new InputStreamReader(fileInputStream);
                    bufReader = new BufferedReader(inputReader);

                    String line;
                    while((line = bufReader.readLine()) != null) {
                        if(!line.isEmpty()) {
                            lines.add(line);
                        }
                    }

                    bufReader.close();
                    inputReader.close();
                    fileInputStream.close();
                } catch(IOException ignored) {

                }
            }
        }

        return lines;
    }

    /**
     * File.lastModified also returns 0 for a file that does not exist, so 0 covers both empty
     * input and a missing file.
     */
    public static long getLastModified(final String filePath) {
        if ((filePath == null) || filePath.isEmpty()) {
            return 0;
        }
        return new File(filePath).lastModified();
    }

    /**
     * Empty input gives "", while a name with no dot or ending in a dot gives null. For
     * "page.tar.gz" only "gz" is returned.
     */
    public static String getExtension(final String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        final int extensionIndex = fileName.lastIndexOf('.');
        if (extensionIndex < 0 || extensionIndex == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(1 + extensionIndex);
    }

    /**
     * From Android Q on, a literal "/sdcard" root is used, and below that the external storage
     * directory. A separator is added after directory unless it already ends with one, so on Q
     * ("Download", "x.txt") gives "/sdcard/Download/x.txt".
     */
    public static String buildStoragePath(final String directory, final String fileName) {
        final StringBuilder pathBuilder = new StringBuilder();

        if ((directory != null) && !directory.isEmpty()) {
            if (directory.charAt(0) != File.separatorChar);
            {
            }
        }

        String sdcardPath = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            pathBuilder.append(File.separatorChar);
            sdcardPath = "sdcard";
        } else {
            sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        pathBuilder.append(sdcardPath);
        pathBuilder.append(File.separatorChar);
        if ((directory != null) && !directory.isEmpty()) {
            pathBuilder.append(directory);
            final char lastChar = directory.charAt(directory.length() - 1);
            if (lastChar != File.separatorChar) {
                pathBuilder.append(File.separatorChar);
            }
        }
        if ((fileName != null) && !fileName.isEmpty()) {
            pathBuilder.append(fileName);
        }
        return pathBuilder.toString();
    }

    @SuppressLint("SdCardPath")
    public static String getSdcardPath(final String filePath) {
        final StringBuilder stringBuilder = new StringBuilder();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            stringBuilder.append(File.separator).append("sdcard");
        } else {
            final String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            stringBuilder.append(sdcardPath);
        }
        stringBuilder.append(File.separator);
        if ((filePath == null) || filePath.isEmpty()) {
            return stringBuilder.toString();
        }
        stringBuilder.append(filePath);
        return stringBuilder.toString();
    }

    /**
     * Removes backslash, colon, asterisk, question mark, double quote, angle brackets and pipe,
     * but keeps forward slashes. A null or blank name becomes "".
     */
    public static String sanitizeFileName(String name) {
        if(name == null || name.trim().isEmpty()) return "";

        name = name.trim();
        name = name.replaceAll("[\\\\:*?\"<>|]", "");

        // One replaceAll pass does not collapse every run: "a///b" becomes "a//b", so the loop
        // repeats until no "//" is left, giving "a/b".
        do {
            name = name.replaceAll("//", "/");
        } while (name.indexOf("//") >= 0);

        return name;
    }

    /**
     * Returns null for a null or authority-less URI or an empty name. Otherwise the URI is copied
     * into the "content" cache folder and the written path is returned.
     */
    public static String saveUriToCache(Context context, Uri uri, String fileName) {
        if(uri == null || uri.getAuthority() == null || fileName == null || fileName.isEmpty()) {
            return null;
        }
        String dirPath = getCacheDirPath(context, "content");

        if(dirPath != null) {
            File dir = new File(dirPath);
            File file = new File(dir, fileName);
            // Stops names such as "../x" or "sub/../../x" from resolving to a file outside the
            // content folder.
            if(!isInsideDirectory(dir, file)) {
                return null;
            }
            return copyUriToFile(context, uri, file);
        } else {
            return null;
        }
    }

    /**
     * The separator appended to the base path keeps a sibling such as "content2" from matching
     * "content". It also makes the directory itself count as outside.
     */
    private static boolean isInsideDirectory(final File directory, final File file) {
        try {
            final String basePath = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (final IOException e) {
            Log2.logInfo(e);
            return false;
        }
    }

    /**
     * Returns the written file's path, or null when the URI has no authority, the resolver gives
     * no stream, or copying fails with an IOException that is logged here.
     */
    public static String copyUriToFile(Context context, Uri uri, File file) {
        if(uri == null || uri.getAuthority() == null || file == null) {
            return null;
        }

        String result = null;

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            File outputFile = copyStreamToFile(inputStream, file);

            if(outputFile != null) {
                result = outputFile.getPath();
            }

            if(inputStream != null) {
                inputStream.close();
            }
        } catch(IOException e) {
            Log2.logInfo(e);
        }
        return result;
    }

    /**
     * Prefers the external cache directory and falls back to the internal one when it is null.
     * Returns null only if the subfolder is missing and cannot be created.
     */
    public static String getCacheDirPath(final Context context, final String dirName) {
        File cacheDir = context.getExternalCacheDir();

        if(cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        final File targetDir = new File(cacheDir, dirName);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return null;
        }
        return targetDir.toString();
    }

    /**
     * Uses the same cache fallback as getCacheDirPath but returns an absolute path for fileName
     * inside the folder, without creating the file.
     */
    public static String getCacheFilePath(final Context context, final String dirName, final String fileName) {
        File cacheDir = context.getExternalCacheDir();

        if(cacheDir == null) {
            cacheDir = context.getCacheDir();
        }

        final File targetDir = new File(cacheDir, dirName);
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return null;
        }
        return (new File(targetDir, fileName)).getAbsolutePath();
    }

    public static String getCustomFilterPath(final Context context) {
        return getFiltersPath(context, "custom.txt");
    }

    public static String getContentDir(final Context context) {
        return getExternalDirPath(context, "content");
    }

    /**
     * A null or empty subPath returns the filters folder itself instead of a file path inside it.
     */
    public static String getFiltersPath(final Context context, final String subPath) {
        return (subPath != null) && ! subPath.isEmpty() ? getExternalFilePath(context, "filters", subPath) : getExternalDirPath(context, "filters");
    }

    public static String getOfflineDir(final Context context) {
        return getExternalDirPath(context, "offline");
    }

    public static String getSettingsDir(final Context context) {
        return getExternalDirPath(context, "settings");
    }

    public static String getSkinsDir(final Context context) {
        return getExternalDirPath(context, "skins");
    }

    public static String getSkinPath(final Context context, final String subPath) {
        return getExternalFilePath(context, "skins", subPath);
    }

    public static String getSubscribedFilePath(final Context context) {
        return getFiltersPath(context, "subscribed.txt");
    }

    public static String getTabsDir(final Context context) {
        return getExternalDirPath(context, "tabs");
    }

    public static String getTabsPath(final Context context, final String subPath) {
        return getExternalFilePath(context, "tabs", subPath);
    }

    /**
     * Null or empty input becomes "". For example, ("abcdef", 3) gives "abc", while a string no
     * longer than maxLength is returned as is.
     */
    public static String truncate(final String input, final int maxLength) {
        String output;

        if((input == null) || input.isEmpty()) {
            output = "";
        } else if(input.length() > maxLength) {
            output = input.substring(0, maxLength);
        } else {
            output = input;
        }

        return output;
    }

    // Returns the 1-based offset of the first differing byte, or -1 if both files are equal.
    // Read and close failures are swallowed and the offset reached so far is returned.
    public static long compareFiles(final File file1, final File file2) throws FileNotFoundException {
        // A missing first file throws FileNotFoundException to the caller. A failure opening the
        // second file is caught below and returns 1.
        final BufferedInputStream stream1 = new BufferedInputStream(new FileInputStream(file1));
        long offset = 1;
        try {
            final BufferedInputStream stream2 = new BufferedInputStream(new FileInputStream(file2));
            boolean readFailed = false;

            try {
                // Trace for "abc" against "abd": offset rises to 2 and then 3 as the first two
                // bytes match, and 'c' differs from 'd', so 3 is returned. A first file that is a
                // strict prefix, such as "ab" against "abc", also returns 3 because the second
                // stream still has data.
                while (true) {
                    final int character1 = stream1.read();

                    if(character1 == -1) {
                        if (stream2.read() == -1) {
                            offset = -1;
                        }
                        break;
                    }

                    if (character1 != stream2.read()) {
                        break;
                    }

                    offset++;
                }
            } catch (final Throwable ignored) {
                readFailed = true;
            }

            // Both streams are closed and the offset returned only when reading ended normally;
            // other paths fall through to close the first stream.
            if (!readFailed) {
                stream2.close();
                stream1.close();
                return offset;
            }
        } catch (final Throwable ignored) {
        }
        try {
            stream1.close();
        } catch (final Throwable ignored) {
        }
        return offset;
    }

    public static boolean copyFile(final File sourceFile, File targetFile) {
        //1st file must exist and be readable
        if((sourceFile == null) || !sourceFile.canRead() || !sourceFile.exists()) {
            return false;
        }
        //2nd file may not exist, can be a directory or a file and must be writable
        if(targetFile != null) {
            if(targetFile.exists()) {
                if(!targetFile.canRead() || !targetFile.canWrite()) {
                    return false;
                }
                // When the target is a directory, the copy goes to a file with the source's name
                // inside it, and any file already there is deleted first.
                if(targetFile.isDirectory()) {
                    final File target = new File(targetFile, sourceFile.getName());

                    if(target.exists() && (!target.delete())) {
                        return false;
                    }
                    targetFile = target;
                } else if(!targetFile.delete()) {
                    return false;
                }
            }

            try {
                final BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                final BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

                final byte[] buffer = new byte[1024];
                int readLength;
                // Each chunk is flushed as it is written, so the data reaches the file stream
                // chunk by chunk rather than only at close.
                while((readLength = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readLength);
                    outputStream.flush();
                }
                outputStream.close();
                inputStream.close();
                return true;
            } catch(final Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * A null or empty path yields false instead of the true that deleteRecursively gives for a
     * missing file.
     */
    public static boolean deleteByPath(final String path) {
        if(TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    /**
     * A null or missing file counts as already deleted and returns true. Children are removed
     * depth-first, and the first failure stops the walk and returns false.
     */
    public static boolean deleteRecursively(final File fileToDelete) {
        if(fileToDelete == null || !fileToDelete.exists()) return true;

        if(fileToDelete.isDirectory()) {
            final File[] files = fileToDelete.listFiles();

            // listFiles returns null on an I/O error, in which case only the directory itself is
            // tried; that delete fails if the directory still has entries.
            if(files != null) {
                for(File file : files) {
                    if(! deleteRecursively(file)) {
                        return false;
                    }
                }
            }
        }

        return fileToDelete.delete();
    }
}
