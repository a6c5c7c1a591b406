/*
 * Makes sure a download task has a file to write into. When the task's file is gone,
 * renameDownloadFile tries the original name in the task's directory, then a time-suffixed name,
 * then both names in a second directory. On success it stores the new URI and the file's reported
 * name on the task, and also the path if the second directory was used. resolveFileName returns a
 * name extracted from a URL, or else a MIME type looked up from the URL's extension, with tmp as
 * the default.
 */
package app.browser2;

import android.content.Context;
import android.net.Uri;

import app.files.FileUtils;
import app.log.Log2;
import download2.DownloadTask;
import net.zendezo.FileNameUtils;
import net.zendezo.MimeTypes;

public class FileRenamer {

    // Returns 0 if the file still exists, 1 if a new file was created, 2 for an invalid task
    // and 3 if no file could be created.
    public static int renameDownloadFile(Context context, DownloadTask task, String newPath){
        if(task == null || isNullOrEmpty(task.getPath()) || isNullOrEmpty(task.getName()))
            return 2;
        // the file is still there, nothing to do
        if(FileUtils.fileExists(context, task.getFileUri()))
            return 0;
        Uri fileUri = FileUtils.createFileInDirectory(context, task.getPath(), task.getName(), task.getMimeType());
        if(fileUri == null){
            String name = task.getName();
            // The suffix goes before the first dot, so "report.tar.gz" becomes "report_" plus the
            // hex time plus ".tar.gz". A name starting with a dot, such as ".config", gets the
            // suffix at the end.
            int dotIndex = name.indexOf('.');
            String suffix = '_' + Long.toHexString(System.currentTimeMillis());

            String newName;
            if(dotIndex > 0){
                newName = name.substring(0, dotIndex);
                newName += suffix;
                newName += name.substring(dotIndex);
            }else {
                newName = name + suffix;
            }
            fileUri = FileUtils.createFileInDirectory(context, task.getPath(), newName, task.getMimeType());
            // The second directory is tried only when it is given and differs from the task's own
            // path.
            if(fileUri == null && newPath != null && !newPath.equals(task.getPath())){
                fileUri = FileUtils.createFileInDirectory(context, newPath, name, task.getMimeType());
                if(fileUri == null){
                    fileUri = FileUtils.createFileInDirectory(context, newPath, newName, task.getMimeType());
                }
                if(fileUri != null) task.setPath(newPath);
            }
        }
        if(fileUri == null) return 3;

        FileUtils.ensureFileExists(context, fileUri);
        task.setFileUri(fileUri);
        // The name is read back from the created file, falling back to the task's name and then to
        // "Unknown".
        String name = FileUtils.getDisplayName(context, fileUri);
        if(name == null) name = task.getName();
        if(name == null) name = "Unknown";
        task.setName(name);
        Log2.logTrace("update task, new uri: %s, new name: %s", fileUri, name);
        return 1;
    }

    public static String resolveFileName(String url, String tmp){
        String msg = FileNameUtils.extractName(url);
        if(msg != null) return msg;

        msg = Uri.decode(url);

        if(msg != null && !msg.isEmpty()){
            int index = msg.indexOf('?');
            if(index > 0) msg = msg.substring(0, index);

            // only the last path segment is looked at
            if(!msg.endsWith("/")){
                index = msg.lastIndexOf('/') + 1;
                if(index > 0){
                    // The extension starts at the first dot after the last slash, so
                    // "/files/a.tar.gz" looks up "tar.gz". A URL with no slash, or one ending in a
                    // slash, keeps tmp.
                    int dotIndex = msg.indexOf('.', index);
                    if(dotIndex > 0){
                        tmp = MimeTypes.getMimeType(msg.substring(dotIndex + 1), tmp);
                    }
                }
            }
        }
        return tmp;
    }

    public static boolean isNullOrEmpty(String str){
        return str == null || str.isEmpty();
    }
}
