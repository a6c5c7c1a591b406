/*
 * Compares the files on disk in the gallery directory against the paths recorded for them and logs
 * any mismatch. Run as a task, it gathers file paths from the given albums plus the recent list
 * from the media DAO. It logs the three counts, then logs either a match or each disk file missing
 * from that set.
 */
package app.gallery;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import base.BaseApplication;
import app.config.AppLogger;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.VaultFile;
import model.FileInfo;
import prefs.Prefs;
import app.ui2.LogHelper;

public  final  class GalleryFileChecker implements Runnable{

    public final List<FolderInfo> albums;
    public GalleryFileChecker(List<FolderInfo> albums){
        this.albums = albums;
    }
    @Override
    public void run() {
        Context context = BaseApplication.Companion.getContext();
        File dir = AppConstants.getGalleryDir();
        if(dir.exists()){
            File[] files= dir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Only entries whose names are exactly 16 characters long are counted as
                    // gallery files.
                    return name.length() == 16;
                }
            });
            List<String> temp = new ArrayList<>();

            for (FolderInfo album : albums) {
                if (album.files != null) {
                    for (VaultFile file : album.files) {
                        temp.add(file.path);
                    }
                }
            }

            List<FileInfo> recyledList = Prefs.getMediaDao(context).getRecent();

            AppLogger.logToFile(LogHelper.buildMessage("SdcardFile：", files.length, ""
                                    + "\n                            GalleryHomeFile:", temp.size(), ""
                                    + "\n                            GalleryRecycleFile:").append(recyledList.size()).append(""
                                    + "\n                        ").toString());

            // Recent entries are appended after the counts are logged, so the log shows the album
            // and recent totals separately.
            for (FileInfo fileInfo : recyledList) {
                temp.add(fileInfo.path);
            }
            // Only the totals are compared in this branch: 10 disk files against 10 recorded paths
            // logs a match without checking any path.
            if(files.length == temp.size()){
                AppLogger.logToFile("SdcardFile == PrivateDB");
            }else {
               for (File file :files){
                   if(!temp.contains(file.getPath())){
                       AppLogger.logToFile("SdcardFile More:" + file.getPath());
                   }
               }
            }
        }
    }

}
