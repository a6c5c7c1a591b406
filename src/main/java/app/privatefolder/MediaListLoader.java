/*
 * Builds the album list for the private folders on a background thread and pushes results to a
 * Handler. It reads the visible folders, may send a quick preview from their stored counts, then
 * queries each folder's media in that folder's chosen sort order. It also deletes records whose
 * files are gone, sets each folder's cover and sort value, and saves the folders. The folders are
 * then re-read and their FolderInfo entries filled with files and photo/video counts, with one
 * delivery after each folder. ResultDispatcher turns the last delivery, or every one in partial
 * mode, into handler messages and clears the running flag.
 */
package app.privatefolder;

import android.os.Handler;
import android.util.LongSparseArray;
import android.util.Pair;

import base.BaseApplication;
import collection.ArrayOpsImpl;
import app.common.utils.AppUtils;
import collections.CollectionUtils;
import collections.ListUtils;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.data.dao.MediaDao;
import display.ScreenUtils;
import app.feedback2.FileUtils;
import app.gallery.GalleryFileChecker;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;
import app.ads.loader.StringConcat;
import app.ads.loader.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Meant to be run once per load; the shared running flag is cleared when the final folder is
 * delivered.
 */
public class MediaListLoader implements Runnable {
    /**
     * When null, no messages are sent and running is never cleared.
     */
    public final Handler handler;
    public final AtomicBoolean running;
    /**
     * In partial mode every delivery, including the preview, sends message 291 with the current
     * list.
     */
    public final boolean partial;

    public MediaListLoader(Handler handler, AtomicBoolean running, boolean partial) {
        this.handler = handler;
        this.running = running;
        this.partial = partial;
    }

    @Override
    public void run() {
        ResultDispatcher dispatcher = new ResultDispatcher();
        VaultRepository repository = new VaultRepository(BaseApplication.getAppContext());
        List<PrivateFolder> folders = repository.listVisibleFiles();
        if (ArrayOpsImpl.isNullOrEmpty(folders)) {
            // With no folders an empty list is delivered at position -1, which equals size - 1 for
            // an empty list, so the final branch runs and completion is signalled.
            dispatcher.deliver(new Pair<>(new ArrayList<>(), -1));
            return;
        }

        Prefs.saveFolders(BaseApplication.getAppContext(), folders);
        List<FolderInfo> initialFolders = new ArrayList<>(folders.size());

        for (int i = 0; i < folders.size(); i++) {
            PrivateFolder privateFolder = folders.get(i);
            // These entries are filled first from the stored counts and are completed in place by
            // the last loop, so every delivery passes this same list object.
            FolderInfo folderInfo = new FolderInfo(privateFolder.id, privateFolder.name);
            folderInfo.dateAdded = privateFolder.lastModified;
            folderInfo.path = privateFolder.name;
            folderInfo.count = privateFolder.mediaCount;
            initialFolders.add(folderInfo);
        }
        // The preview is sent only when the first folder already has a stored media count.
        if (folders.get(0).mediaCount > 0) {
            dispatcher.deliver(new Pair<>(initialFolders, -1));
        }

        // Media is queried for every stored folder, not just the visible ones, and kept by folder
        // id.
        List<PrivateFolder> allFolders = Prefs.getFolderDao(BaseApplication.contextHolder.getContext()).getAll();
        LongSparseArray<ArrayList<FileInfo>> mediaMap = new LongSparseArray<>();
        for (PrivateFolder item : allFolders) {
            Long folderId = item.id;
            long folderIdValue = folderId;
            // Sort order of the folder is stored as bit flags
            int sortFlags = Prefs.getAppPrefs(BaseApplication.getAppContext()).getInt("private_" + folderId);
            MediaDao mediaDao = Prefs.getMediaDao(BaseApplication.contextHolder.getContext());
            String selection = StringConcat.concat("SELECT * FROM media  WHERE full_path is not null AND is_private != 0 AND deleted_ts = 0 AND folder_id=",
                    folderIdValue);
            // Flags are checked in a fixed order: 0x4000 random, 1 filename, 0x20 path, 4 size, 2
            // last modified, 8 date taken, otherwise random; 0x400 turns ascending into
            // descending. For example 0x402 selects "ORDER BY last_modified COLLATE NOCASE DESC".
            String uQuery = (sortFlags & 0x4000) != 0 ? StringHelper.concat(selection, " ORDER BY random() COLLATE NOCASE")
                    : (sortFlags & 1) != 0
                    ? (sortFlags & 0x400) != 0 ? StringHelper.concat(selection, " ORDER BY filename COLLATE NOCASE DESC")
                    : StringHelper.concat(selection, " ORDER BY filename COLLATE NOCASE ASC")
                    : (sortFlags & 0x20) != 0
                    ? (sortFlags & 0x400) != 0 ? StringHelper.concat(selection, " ORDER BY full_path COLLATE NOCASE DESC")
                    : StringHelper.concat(selection, " ORDER BY full_path COLLATE NOCASE ASC")
                    : (sortFlags & 4) != 0
                    ? (sortFlags & 0x400) != 0 ? StringHelper.concat(selection, " ORDER BY size COLLATE NOCASE DESC")
                    : StringHelper.concat(selection, " ORDER BY size COLLATE NOCASE ASC")
                    : (sortFlags & 2) != 0
                    ? (sortFlags & 0x400) != 0 ? StringHelper.concat(selection, " ORDER BY last_modified COLLATE NOCASE DESC")
                    : StringHelper.concat(selection, " ORDER BY last_modified COLLATE NOCASE ASC")
                    : (sortFlags & 8) == 0 ? StringHelper.concat(selection, " ORDER BY random() COLLATE NOCASE")
                    : (sortFlags & 0x400) != 0 ? StringHelper.concat(selection, " ORDER BY date_taken COLLATE NOCASE DESC")
                    : StringHelper.concat(selection, " ORDER BY date_taken COLLATE NOCASE ASC");
            mediaMap.put(folderId, (ArrayList<FileInfo>) mediaDao.getByQuery(uQuery));
        }
        // The app-wide sort flags decide each folder's sortValue below, separately from the
        // per-folder flags used for media order.
        int earlierSortFlags = Prefs.getAppPrefs(BaseApplication.getAppContext()).getSortFlags();
        for (PrivateFolder folder : folders) {
            ArrayList<FileInfo> media = mediaMap.get(folder.id);
            ArrayList<FileInfo> oMedia = new ArrayList<>();
            ArrayList<Long> idsNone = new ArrayList<>();
            String coverName = "";
            if (!ArrayOpsImpl.isNullOrEmpty(media)) {
                for (FileInfo medium : media) {
                    // Records whose file path no longer exists are split off so their rows can be
                    // deleted.
                    if (FileUtils.isExistingPath(medium.path, false)) {
                        oMedia.add(medium);
                        continue;
                    }
                    Long id = medium.id;
                    if (id != null) {
                        idsNone.add(id);
                    }
                }
                if (!ArrayOpsImpl.isNullOrEmpty(oMedia)) {
                    mediaMap.put(folder.id, oMedia);
                    // The cover is the first remaining item in query order, and the count becomes
                    // the number of files that really exist.
                    folder.setCover(oMedia.get(0).path);
                    folder.mediaCount = oMedia.size();
                } else {
                    mediaMap.put(folder.id, oMedia);
                    folder.setCover("");
                    folder.mediaCount = 0;
                }
                if (!idsNone.isEmpty()) {
                    // Remove database entries whose files no longer exist
                    for (Object ids : AppUtils.splitIntoBatches(idsNone)) {
                        Prefs.getMediaDao(BaseApplication.contextHolder.getContext()).deleteAllByIds((List<Long>) ids);
                        Prefs.getAppPrefs(BaseApplication.contextHolder.getContext()).putBoolean("private_medias_changed", true);
                    }
                }
            } else {
                folder.setCover("");
                folder.mediaCount = 0;
            }

            long randomID = 0L;
            // With the size flag set, the sort value is the largest media id in the folder.
            int sizeFlag = earlierSortFlags & 4;
            if (sizeFlag != 0) {
                ArrayList<Long> ids = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(oMedia, 10));
                for (FileInfo m : oMedia) {
                    ids.add(m.id);
                }
                randomID = ListUtils.max(ids);
            }

            BaseApplication.getAppContext();
            String folderName = folder.name;
            // sortValue (named coverName here): flag 1 uses the folder name, 0x20 leaves "", 4
            // uses the largest id, 2 uses the dateAdded of the first or last item, 8 uses the
            // first or last dateModified, and otherwise "0".
            if ((earlierSortFlags & 1) == 0) {
                if ((earlierSortFlags & 0x20) == 0) {
                    if (sizeFlag == 0) {
                        coverName = "0";
                        if ((earlierSortFlags & 2) == 0) {
                            if ((earlierSortFlags & 8) != 0) {
                                // ScreenUtils.isNotFullscreen on the flags chooses the last item
                                // when true and the first when false; the date-added branch below
                                // follows the same rule.
                                if (ScreenUtils.isNotFullscreen(earlierSortFlags)) {
                                    FileInfo last = ListUtils.last(oMedia);
                                    if (last != null) {
                                        coverName = Long.valueOf(last.dateModified).toString();
                                    }
                                } else {
                                    FileInfo first = ListUtils.first(oMedia);
                                    if (first != null) {
                                        coverName = Long.valueOf(first.dateModified).toString();
                                    }
                                }
                            }
                        } else if (!ScreenUtils.isNotFullscreen(earlierSortFlags)) {
                            FileInfo first = ListUtils.first(oMedia);
                            if (first != null) {
                                coverName = Long.valueOf(first.dateAdded).toString();
                            }
                        } else {
                            FileInfo last = ListUtils.last(oMedia);
                            if (last != null) {
                                coverName = Long.valueOf(last.dateAdded).toString();
                            }
                        }
                    } else {
                        coverName = String.valueOf(randomID);
                    }
                }
            } else {
                coverName = folderName;
            }
            folder.sortValue = coverName;
        }

        // Saving stores the new covers, counts and sort values, and the list is re-read so its
        // order reflects those values.
        Prefs.getFolderDao(BaseApplication.contextHolder.getContext()).saveAll(folders);
        folders = repository.listVisibleFiles();

        Prefs.saveFolders(BaseApplication.getAppContext(), folders);
        // Pairs entries by index, so it relies on the re-read list holding the same folders, at
        // least as many, in the order of initialFolders.
        for (int i = 0; i < initialFolders.size(); i++) {
            FolderInfo folderInfo = initialFolders.get(i);
            PrivateFolder folder = folders.get(i);
            folderInfo.id = folderInfo.folderId = folder.id;
            folderInfo.name = folder.name;
            folderInfo.dateAdded = folder.lastModified;
            folderInfo.path = folder.name;
            // The cover chosen above (setCover) is what the album list shows.
            folderInfo.coverPath = folder.thumbnail;

            // Media is found through the folder id just copied from the re-read folder.
            ArrayList<FileInfo> medias = mediaMap.get(folderInfo.folderId);
            ArrayList<VaultFile> files = new ArrayList<>();
            if (!ArrayOpsImpl.isNullOrEmpty(medias)) {
                for (FileInfo media : medias) {
                    files.add(new VaultFile(media));
                    // Any item that is not a photo is counted as a video.
                    if (media.isPhoto()) {
                        folderInfo.photoCount++;
                    } else {
                        folderInfo.videoCount++;
                    }
                }
            }
            folderInfo.files = files;
            folderInfo.count = files.size();
            // Delivers after each folder; only the delivery with i equal to the last index
            // triggers the final branch.
            dispatcher.deliver(new Pair<>(initialFolders, i));
        }
    }

    /**
     * Inner class, so it uses the loader's handler, running flag and partial mode.
     */
    public class ResultDispatcher {
        public void deliver(Object data) {
            int position;
            Pair pair = (Pair<?, ?>) data;
            List list = (List<?>) pair.first;
            position = (int) pair.second;
            // Only the last position counts as completion; the preview at -1 never matches a
            // non-empty list, since its last index is at least 0.
            if (position == list.size() - 1) {

                // The folder with media type 4 is moved to the front
                int archiveIndex = -1;
                for (int j = 0; j < list.size(); j++) {
                    if (((FolderInfo) list.get(j)).mediaType == 4) {
                        archiveIndex = j;
                        break;
                    }
                }
                // The first folder with mediaType 4 is moved to index 0; nothing moves when it is
                // already first or absent.
                if (archiveIndex > 0) {
                    FolderInfo archiveFolder = (FolderInfo) list.remove(archiveIndex);
                    list.add(0, archiveFolder);
                }

                if (handler != null) {
                    // Cleared before messages are sent, so a new load can start once completion is
                    // signalled.
                    running.set(false);
                    if (!partial) {
                        // Without partial mode, the full list is sent once here, after the
                        // reorder; message 293 then signals completion.
                        handler.obtainMessage(291, list).sendToTarget();
                    }

                    handler.obtainMessage(293).sendToTarget();

                    AppLogger.logToFile("compareDiffFile");
                    // A GalleryFileChecker is started on the executor with the final list.
                    BackgroundExecutor.getExecutor().execute(new GalleryFileChecker(list));
                }
            }
            // In partial mode every delivery records the list size in AppConstants.listSize and
            // sends message 291, including the final one.
            if (handler != null && partial) {
                AppConstants.listSize = list.size();
                handler.obtainMessage(291, list).sendToTarget();
            }
        }
    }
}
