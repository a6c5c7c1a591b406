/*
 * Restores the private-folder database from two encrypted backup files, "df" for folder records
 * and "dm" for media records, both kept in backupDir. Each file is read as hex text, decrypted
 * with AES and parsed from JSON into a list type captured by FolderListType or MediumListType;
 * writeEncryptedJson produces such files from a list. recoverData saves the folders, keeps only
 * media whose files still exist, then adopts any remaining 16-character-named files in the same
 * directory into a default folder. It guesses their extensions with getFileExtension.
 * RefreshEvents are posted so the UI reloads whether the restore succeeds or fails.
 */
package app.privatefolder;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import base.BaseApplication;
import collections.CollectionUtils;
import com.zennolix.fingerprint.protector.master.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.helpers.ErrorReporter;
import common.FileTypeDetector;
import common.StorageHelper;
import app.config.AppLogger;
import crypto.CryptoUtils;
import events.RefreshEvent;
import filters.Filters;
import json.JsonConverter;
import jsontype.TypeHolder;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;
import app.result.Pair2;
import settings.SettingsStore;
import text.StringUtils;
import app.ads.loader.StringConcat;
import app.ads.loader.StringHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance fields, so one shared INSTANCE serves every call; recoverData is synchronized
 * on that instance, so two restores through it never overlap.
 */
public final class DatabaseBackup {
    /**
     * recoverData calls getFileExtension through this instance while sweeping leftover files.
     */
    public static final DatabaseBackup INSTANCE = new DatabaseBackup();
    /**
     * Resolved once when the class loads; it holds the "df" and "dm" backup files and is also the
     * directory scanned for leftover 16-character file names.
     */
    public static final File backupDir = AppConstants.getBackupDir();

    /**
     * Returns the extension with a leading dot (or "" when unknown) paired with 0, or null if
     * detection throws; the stream is closed on the success path, so callers must not reuse it.
     */
    public final Pair2<String, Integer> getFileExtension(FileInputStream fis) {
        String type = "";
        try {
            // A non-negative result is an index into FileTypeDetector.extensions; -1 means the
            // header signature was not recognised.
            int ext = FileTypeDetector.detector.detectType(fis);
            if (ext == -1) {
                // Unknown signature: fall back to the MIME type reported by the media framework
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mediaMetadataRetriever.setDataSource(fis.getFD());
                    String hasAudio = mediaMetadataRetriever.extractMetadata(12);
                    if (hasAudio != null) {
                        // Video MIME types lose their "video/" prefix before matching; for example
                        // "video/x-matroska" becomes "x-matroska" and maps to ".mkv", and
                        // "video/msvideo" maps to ".avi".
                        if (StringUtils.startsWith(hasAudio, "video/", false, 2)) {
                            String extractMetadata = StringUtils.replace(hasAudio, "video/", "", false, 4);
                            // A switch on the string's hashCode followed by equals, so a hash
                            // collision alone cannot select a case.
                            switch (extractMetadata.hashCode()) {
                                case -1526863359:
                                    if (extractMetadata.equals("x-matroska")) {
                                        type = ".mkv";
                                    }
                                    break;
                                case 96980:
                                    if (extractMetadata.equals("avi")) {
                                        type = ".avi";
                                    }
                                    break;
                                case 108273:
                                    if (extractMetadata.equals("")) {
                                        type = "";
                                    }
                                    break;
                                case 1621908:
                                    if (extractMetadata.equals("")) {
                                        type = "";
                                    }
                                    break;
                                case 3645337:
                                    if (extractMetadata.equals("")) {
                                        type = "";
                                    }
                                    break;
                                case 112269594:
                                    extractMetadata.equals("");
                                    break;
                                case 1301723706:
                                    if (extractMetadata.equals("quicktime")) {
                                        type = "";
                                    }
                                    break;
                                case 1358208661:
                                    if (extractMetadata.equals("msvideo")) {
                                        type = ".avi";
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else if ("image/heif".equals(hasAudio)) {
                            // Only these two image MIME types are mapped; any other image or audio
                            // type leaves the extension as "".
                            type = ".heif";
                        } else if ("image/heic".equals(hasAudio)) {
                            type = ".heic";
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Release sits in its own try, so a failure while releasing the retriever does not
                // discard an extension already found.
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                }
            } else {
                // The detector's index picks the matching extension string directly.
                type = FileTypeDetector.extensions[ext];
            }
            CryptoUtils.closeFinally(fis, null);
            // The second element is always 0 here; recoverData still reads it as the record's type
            // code.
            return new Pair2<>(type, 0);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a stream without a usable file descriptor, ends in null
            // instead of an exception.
            return null;
        }
    }

    /**
     * Reads the named file from backupDir, treats its text as hex, AES-decrypts the bytes and
     * parses the resulting JSON into classOfT; I/O and cipher errors propagate to the caller.
     */
    public final <T> T readEncryptedJson(Type classOfT, String name) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The whole file is read line by line, with a newline re-appended after each line.
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(backupDir, name))));
        StringBuilder sb = new StringBuilder();
        String str;

        while ((str = br.readLine()) != null) {
            sb.append(str);
            sb.append("\n");
        }
        br.close();

        String src = sb.toString();
        // The key bytes come from CryptoUtils.getKey and are wrapped as an AES key below;
        // Cipher.getInstance("AES") uses the provider's default mode and padding.
        byte[] skey = CryptoUtils.getKey("");

        // The file content is hex encoded
        int length = src.length() / 2;
        // Integer division drops a trailing odd character: the text "0A1B\n" has length 5, giving
        // 2 bytes 0x0A and 0x1B, so the newline added by the read loop is ignored.
        byte[] encrypted = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            // Each pair of characters is parsed as one base-16 byte; byteValue keeps the low 8
            // bits, so "FF" becomes -1.
            encrypted[i] = Integer.valueOf(src.substring(index, index + 2), 16).byteValue();
        }

        SecretKeySpec skeySpec = new SecretKeySpec(skey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // The decrypted bytes are decoded with the platform default charset.
        String decrypted = new String(cipher.doFinal(encrypted));

        JsonConverter gson = new JsonConverter();
        return gson.fromJson(decrypted, classOfT);
    }

    /**
     * Rebuilds folder and media records from the backup and adopts stray files; fromBackup only
     * tags the log lines and the success report. Returns true unless an exception escapes the
     * inner steps.
     */
    public final synchronized boolean recoverData(int fromBackup) {
        AppLogger.logToFile("DatabaseBackup recoveryData:" + fromBackup);
        try {
            Context appContext = BaseApplication.contextHolder.getContext();
            File machineIDFile = backupDir;
            // Folder restore runs only when the "df" file exists.
            final boolean df = new File(machineIDFile, "df").exists();
            ArrayList<String> restoredPaths = new ArrayList<>();
            AppLogger.logToFile("DatabaseBackup df:" + df);
            ArrayList<FileInfo> restoredMedia = new ArrayList<>();
            // Set to 1 when any restored media item has a positive duration; it then marks the
            // settings as needing a refresh.
            int eventBus = 0;

            // Failures while reading or saving either backup are printed and swallowed here, so
            // the stray-file sweep below still runs.
            try {
                // read folder backup
                ArrayList<Long> folderIds = new ArrayList<>();
                if (df) {
                    Type type2 = new FolderListType().getType();
                    List<PrivateFolder> backupFolders = readEncryptedJson(type2, "df");
                    if (backupFolders != null && !backupFolders.isEmpty()) {
                        //Now we save the folders to the new database
                        Prefs.getFolderDao(appContext).saveAll(backupFolders);

                        for (PrivateFolder mPrivateFolder : backupFolders) {
                            // Folders without an id are saved but not collected or logged.
                            Long folderId = mPrivateFolder.getFolderId();
                            if (folderId != null) {
                                folderIds.add(folderId);
                                AppLogger.logToFile("DatabaseBackup df:" + mPrivateFolder.getSummary());
                            }
                        }
                    }
                }

                // read media backup
                File machineMediumFile = new File(backupDir, "dm");
                final boolean dm = machineMediumFile.exists();
                AppLogger.logToFile("DatabaseBackup dm:" + dm);
                ArrayList<FileInfo> medium = new ArrayList<>();
                if (dm) {
                    Type type = new MediumListType().getType();
                    List<FileInfo> ids = readEncryptedJson(type, "dm");
                    if (ids != null) {
                        medium.addAll(ids);
                    }
                    if (!medium.isEmpty()) {
                        AppLogger.logToFile("DatabaseBackup medium:" + medium.size());
                        Iterator<FileInfo> iterator = medium.iterator();
                        while (iterator.hasNext()) {
                            try {
                                FileInfo media = iterator.next();
                                //check that the files are physically existing
                                Long originalMediaId = media.getOptionalId();
                                if (originalMediaId != null) {
                                    // An entry is kept only if its file still exists and is
                                    // non-empty.
                                    if (new File(media.getPath()).exists() && new File(media.getPath()).length() > 0L) {
                                        restoredMedia.add(media);
                                        // Recorded paths keep the sweep below from adding the same
                                        // file a second time.
                                        restoredPaths.add(media.getPath());
                                        if (media.getDuration() > 0L) {
                                            eventBus = 1;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // A bad entry is reported to Crashlytics and skipped, so one
                                // broken record does not stop the rest.
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                        // Only the surviving entries are written back through the media DAO.
                        Prefs.getMediaDao(appContext).updateAll(restoredMedia);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (eventBus != 0) {
                new SettingsStore(BaseApplication.contextHolder.getContext()).setRefreshNeeded(true);
            }

            RefreshEvent refreshListEvent = new RefreshEvent();
            refreshListEvent.refreshList = true;
            refreshListEvent.refreshFolders = true;
            refreshListEvent.scanRequired = df && !df && !backupDir.exists();
            // Asks listeners to reload both the media list and the folder list after the backup
            // stage.
            oj.c_2.c().l(refreshListEvent);

            // files left in the private directory go into the default folder
            File defaultPathFolder = backupDir;
            AppLogger.logToFile("DatabaseBackup .private:" + defaultPathFolder.exists());
            // The same backupDir is now treated as the private directory whose loose files get
            // adopted.
            if (defaultPathFolder.exists()) {
                File[] files1 = defaultPathFolder.listFiles(new FilenameFilter() {
                    @Override
                    public final boolean accept(File file, String it2) {
                        // Only names exactly 16 characters long are candidates.
                        return it2.length() == 16;
                    }
                });
                ArrayList<FileInfo> tempFiles = new ArrayList<>();
                String defaultPathRemark = StorageHelper.getPublicDirPath();
                if (files1 != null) {
                    for (File file : files1) {
                        // Empty files and paths already restored from "dm" are skipped.
                        if (!file.exists() || file.length() <= 0L || restoredPaths.contains(file.getAbsolutePath())) {
                            continue;
                        }

                        AppLogger.logToFile("DatabaseBackup recoveryToDefault:" + file.getName());
                        Pair2<String, Integer> extension = INSTANCE.getFileExtension(new FileInputStream(file));
                        String path2 = extension.getFirst();
                        int type2 = extension.getSecond().intValue();
                        // The checks run in order, so a name matched as an image is never tested
                        // as video or audio.
                        boolean isImage = Filters.isImage(path2);
                        boolean isVideo = isImage ? false : Filters.isVideo(path2);
                        boolean isAudio = !isImage && !isVideo ? Filters.isAudio(path2) : false;
                        // Type codes: 2 for video, 4 for audio, and 1 for images and anything
                        // unrecognised.
                        int fileType = 1;
                        if (isVideo) {
                            fileType = 2;
                        } else if (isAudio) {
                            fileType = 4;
                        }

                        try {
                            String name = file.getName();
                            String absolutePath = file.getAbsolutePath();
                            long lastModified = file.lastModified();
                            long lastModified1 = file.lastModified();
                            long length1 = file.length();
                            // For a file named "abcdefghijklmnop" detected as ".mkv", this becomes
                            // publicDir + "/" + default folder name + "/abcdefghijklmnop.mkv".
                            String folderPath = defaultPathRemark + "/" + appContext.getString(R.string.default_folder)
                                    + "/" + file.getName() + path2;
                            FileInfo df2 = new FileInfo(null, name, "", absolutePath, defaultPathRemark, lastModified,
                                    lastModified1, length1, fileType, type2, false, 0L, true, folderPath, null, null,
                                    49152);
                            file.getAbsolutePath();
                            tempFiles.add(df2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    }
                }

                AppLogger.logToFile("DatabaseBackup recoveryToDefault:" + tempFiles.size());
                if (!tempFiles.isEmpty()) {
                    // Folders are looked up by path, which for the default folder is its localized
                    // name.
                    VaultRepository mylistDao = new VaultRepository(BaseApplication.contextHolder.getContext());
                    PrivateFolder defaultPrivateFOlder = mylistDao.findByPath(BaseApplication.contextHolder.getContext().getString(R.string.default_folder));
                    // If no default folder exists, one is created and then looked up again so the
                    // stored id is used.
                    if (defaultPrivateFOlder == null) {
                        AppLogger.logToFile("DatabaseBackup recoveryToDefault, create default");
                        PrivateFolder newFolder = mylistDao.newItem();
                        // The id is set to -1 before saving; the re-query below is what supplies
                        // the folder id used afterwards.
                        newFolder.setId(-1L);
                        newFolder.setLastModified(System.currentTimeMillis());
                        String folderName2 = BaseApplication.contextHolder.getContext().getString(R.string.default_folder);
                        newFolder.setName(folderName2);
                        mylistDao.saveItem(newFolder);
                        defaultPrivateFOlder = mylistDao.findByPath(BaseApplication.contextHolder.getContext().getString(R.string.default_folder));
                    }

                    // If the folder still cannot be found, the stray files are logged but not
                    // saved.
                    if (defaultPrivateFOlder != null) {
                        Long defaultPrivateFolderId = defaultPrivateFOlder.getFolderId();
                        AppLogger.logToFile("DatabaseBackup recoveryToDefault, defaultId:" + defaultPrivateFolderId);
                        ArrayList<FileInfo> movedFiles = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(tempFiles, 10));
                        for (FileInfo it4 : tempFiles) {
                            // Every adopted file is attached to the default folder before the
                            // batch save.
                            it4.setFolderId(defaultPrivateFolderId);
                            movedFiles.add(it4);
                        }
                        mylistDao.saveAll(movedFiles);
                    }
                }
            }

            // Reached even when the backup files were missing or unreadable, because those errors
            // are swallowed above.
            ErrorReporter.report(appContext, "", "Restore_success_" + fromBackup);
            AppLogger.logToFile("DatabaseBackup recoveryData success");
            RefreshEvent successEvent = new RefreshEvent();
            successEvent.refreshList = true;
            // A final event asks only for the media list to reload.
            oj.c_2.c().l(successEvent);
            AppLogger.logToFile("DatabaseBackup recoveryData end, refreshListEvent");
            return true;
        } catch (Exception e3) {
            e3.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e3);
            AppLogger.logToFile("DatabaseBackup recoveryData Exception:" + e3.getMessage());
            RefreshEvent refreshListEvent = new RefreshEvent();
            refreshListEvent.refreshList = true;
            oj.c_2.c().l(refreshListEvent);
            AppLogger.logToFile("DatabaseBackup recoveryData end, refreshListEvent");
            return false;
        }
    }

    /**
     * Serializes the object with the given type, encrypts the JSON text and writes it to
     * backupDir/fileName. Any failure is passed to StringHelper.printException and is not
     * signalled to the caller.
     */
    public final void writeEncryptedJson(Object list, Type type, String fileName) {
        try {
            JsonConverter gson = new JsonConverter();
            String json = gson.toJson(list, type);
            String encrypted = CryptoUtils.encrypt(json, "");
            // The directory is created first so the PrintWriter can open a file in it.
            backupDir.mkdirs();
            PrintWriter out1 = new PrintWriter(new File(backupDir, fileName));
            // println adds a line terminator after the encrypted text.
            out1.println(encrypted);
            CryptoUtils.closeFinally(out1, null);
        } catch (Exception e) {
            StringHelper.printException(e, e);
        }
    }

    /**
     * Anonymous-style type holders capture the generic list types so the JSON converter can
     * rebuild lists of PrivateFolder or FileInfo.
     */
    public static final class FolderListType extends TypeHolder<List<? extends PrivateFolder>> {}

    public static final class MediumListType extends TypeHolder<List<? extends FileInfo>> {}
}
