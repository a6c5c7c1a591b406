/*
 * Rescans the folders a folder picker already knows, then finds and scans folders it does not know
 * yet, keeping the fragment's list, the stored directory rows and several preferences in step. get
 * runs the whole pass on the calling thread and posts every view change through runOnUiThread. For
 * each known folder it builds a fresh Directory and compares it with the stored one. Changed
 * folders are updated in place, redrawn and written by DirectoryCacheWriter on
 * VaultRepository.executor, while empty ones are dropped. Both loops return early once
 * fragment.needsReload is set.
 */
package app.filelist;

import android.app.Activity;
import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.loader.StringUtils;
import app.config.AppLogger;
import app.data.dao.DirectoryDao;
import app.files.actions.PathUtils;
import app.config.BackgroundExecutor;
import app.privatefolder.VaultRepository;
import app.result.Unit;
import app.runnables.DeleteRunnable;
import app.runnables.DirectoryRunnable;
import app.runnables.PlaceholderRunnable;
import app.task2.MediaActionTask;
import app.ui2.UiTask;
import collections.CollectionHelper;
import collections.SumHelper;
import core.AlbumCoverTypeToken;
import app.data.DirectoryRepository;
import settings.SettingsStore;
import prefs.Prefs;
import functional.Supplier;
import json.JsonParser;
import model.Directory;
import model.FileInfo;
import tasks.DelayedRevealRunnable;
import util3.BooleanHolder;
import util3.BoundedBase;
import util3.IntrinsicsKt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

public final class DirectoryScanner extends BoundedBase implements Supplier<Unit> {
    /**
     * Folders handed in by the caller; get filters only a clone of this list, so entries are never
     * removed from it here.
     */
    public final ArrayList<Directory> cachedFolders;
    public final FolderPickerFragment fragment;

    public DirectoryScanner(FolderPickerFragment fragment, ArrayList<Directory> cachedFolders) {
        super(0);
        this.fragment = fragment;
        this.cachedFolders = cachedFolders;
    }

    /**
     * Returns Unit.INSTANCE after a finished or early-stopped pass, or null when the fragment had
     * no context at the start. Disk, database and preference work all happen on the calling
     * thread.
     */
    @Override
    public Unit get() {
        FolderPickerFragment fragment = this.fragment;
        ArrayList<Directory> cachedPathsList = this.cachedFolders;
        Objects.requireNonNull(fragment);
        AppLogger.logToFile("FolderPickerFragment-getCachedDirectories： " + cachedPathsList.size());
        // A shallow clone: the status filter below removes entries from the copy only, while the
        // Directory objects stay shared.
        ArrayList<Directory> cachedCopy = (ArrayList<Directory>) cachedPathsList.clone();
        // Entries to drop are gathered first and removed afterwards with removeAll, because
        // removing inside the for-each would throw ConcurrentModificationException.
        ArrayList<Directory> excludedDirectories = new ArrayList<>();
        for (Directory dir : cachedCopy) {
            // Only status exactly 1 survives; for example cached statuses 1, 0 and 2 leave just
            // the first entry.
            if (dir.status != 1) {
                excludedDirectories.add(dir);
            }
        }
        cachedCopy.removeAll(excludedDirectories);
        // Both flags are cleared before scanning, and needsReload is then polled in each loop, so
        // setting it during the pass makes get return early.
        fragment.isLoading = false;
        fragment.needsReload = false;
        Context context = fragment.context;
        if (context != null) {
            // The list returned here is the working list: every later step adds to it, removes
            // from it or hands it to a posted runnable, so those runnables see its state at the
            // time they run.
            ArrayList<Directory> filteredDirectories2 = Prefs.filterExisting(context, cachedCopy);
            // Records whether the working list started empty; the holder is later given to
            // PlaceholderRunnable when a new folder is added.
            BooleanHolder isEmpty = new BooleanHolder();
            isEmpty.value = filteredDirectories2.isEmpty();
            Activity activity = fragment.getActivity();
            if (activity != null) {
                // Shows the cached folders right away, before any rescan has run.
                activity.runOnUiThread(new DirectoryRunnable(filteredDirectories2, fragment, 14));
            }
            // allDirs gets its own clone, so adds and removals made on the working list later in
            // this method do not show up in it.
            fragment.allDirs = (ArrayList<Directory>) filteredDirectories2.clone();
            DirectoryRepository directoryRepository = fragment.directoryRepository;
            // Any previous repository is flagged stopped before a new one, built on the
            // application context, replaces it on the fragment.
            if (directoryRepository != null) {
                directoryRepository.stopped = true;
            }
            Context context2 = fragment.context;
            if (context2 == null) {
                // A null context at this point ends the call with an exception instead of scanning
                // with a missing context.
                IntrinsicsKt.checkMessage("ctx");
                throw null;
            }
            Context applicationContext = context2.getApplicationContext();
            IntrinsicsKt.checkNotNullExpressionValue(applicationContext, "ctx.applicationContext");
            fragment.directoryRepository = new DirectoryRepository(applicationContext);
            Context context3 = fragment.context;
            if (context3 == null) {
                IntrinsicsKt.checkMessage("ctx");
                throw null;
            }
            SettingsStore appPreferences = Prefs.getAppPreferences(context3);
            Type type = new AlbumCoverTypeToken().getType();
            JsonParser gson = new JsonParser();
            String string = appPreferences.getStringOrDefault("album_covers", "");
            IntrinsicsKt.checkNotNull(string);
            // album_covers is parsed as JSON with the type from AlbumCoverTypeToken; a null result
            // is swapped for an empty list below, so buildDirectory always gets a list.
            Object covers = gson.fromJson(string, type);
            ArrayList arrayList = (ArrayList) covers;
            if (arrayList == null) {
                arrayList = new ArrayList(1);
            }
            ArrayList predefinedCovers = arrayList;
            Context context4 = fragment.context;
            if (context4 == null) {
                IntrinsicsKt.checkMessage("ctx");
                throw null;
            }
            // Bit 4 of the scan mask sets includeImages once for the whole pass; a mask of 6 turns
            // it on, a mask of 2 leaves it off.
            boolean includeImages = (Prefs.getAppPreferences(context4).getScanMask() & 4) != 0;
            // One list is passed to every scanFiles call in both loops, so anything scanFiles puts
            // into it carries over from folder to folder.
            ArrayList excludedSubPaths = new ArrayList();
            ArrayList<String> dirsToDelete = new ArrayList<>();
            DirectoryRepository directoryRepository2 = fragment.directoryRepository;
            IntrinsicsKt.checkNotNull(directoryRepository2);
            // The new repository is flagged as scanning before either loop starts.
            directoryRepository2.scanning = true;
            try {
                // Rescan every known directory and refresh its stored info when it changed
                Iterator<Directory> it = filteredDirectories2.iterator();
                while (it.hasNext()) {
                    Directory dir = it.next();
                    AppLogger.logDefault("---------------------- " + dir.path + " --------------------");
                    // These checks run before each folder. A reload request, or a destroyed or
                    // finishing activity, returns at once and skips everything after the loop,
                    // including deletions and preference updates.
                    if (fragment.needsReload) {
                        return Unit.INSTANCE;
                    }
                    Activity activity2 = fragment.getActivity();
                    if (activity2 != null && activity2.isDestroyed()) {
                        return Unit.INSTANCE;
                    }
                    Activity activity3 = fragment.getActivity();
                    if (activity3 != null && activity3.isFinishing()) {
                        return Unit.INSTANCE;
                    }
                    Context context5 = fragment.context;
                    if (context5 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    // Per-folder flags and the stored status for this path feed the two skip
                    // decisions below.
                    int folderFlags = Prefs.getAppPreferences(context5).getFolderFlags(dir.getFolderPath());
                    Context context6 = fragment.context;
                    if (context6 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    int prev = Prefs.getAppPreferences(context6).getDirectoryStatus(dir.getFolderPath());
                    Context context7 = fragment.context;
                    if (context7 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    // Hidden files are skipped when bit 8 is set in the global scan mask or the
                    // folder flags, or bit 4 or 128 in the stored status; for example mask 0,
                    // flags 0 and status 132 gives true through bit 4.
                    boolean skipHiddenFiles = (Prefs.getAppPreferences(context7).getScanMask() & 8) != 0 || (folderFlags & 8) != 0 || (prev & 4) != 0 || (prev & 128) != 0;
                    Context context8 = fragment.context;
                    if (context8 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    // The same rule for the recycle bin uses bit 2 in mask, flags or status, or
                    // bit 64 in status; status 66 alone, or folder flags 2 alone, turns it on.
                    boolean skipRecycleBin = (Prefs.getAppPreferences(context8).getScanMask() & 2) != 0 || (folderFlags & 2) != 0 || (prev & 2) != 0 || (prev & 64) != 0;
                    DirectoryRepository directoryRepository3 = fragment.directoryRepository;
                    IntrinsicsKt.checkNotNull(directoryRepository3);
                    ArrayList<FileInfo> scanFiles = directoryRepository3.scanFiles(dir.getFolderPath(), false, false, skipHiddenFiles, skipRecycleBin, includeImages, excludedSubPaths, true, true);
                    String folderPath = dir.getFolderPath();
                    int fileCount = scanFiles.size();
                    try {
                        AppLogger.logDefault("----- Scan --- " + folderPath + ":" + fileCount + " --------");
                        Directory newDir;
                        // An empty scan queues the path for removal after the loop and builds a
                        // Directory that keeps the old path, name, sort key, extra and hidden
                        // flag, with zeros and empty values elsewhere.
                        if (scanFiles.isEmpty()) {
                            dirsToDelete.add(dir.getFolderPath());
                            newDir = new Directory(null, dir.getFolderPath(), "", dir.getName(), 0, 0L, 0L, 0L, dir.getSortKey(), 0, dir.getExtra(), dir.isHidden(), 0, 0, false, 28672);
                        } else {
                            Context context9 = fragment.context;
                            if (context9 == null) {
                                IntrinsicsKt.checkMessage("ctx");
                                throw null;
                            }
                            newDir = Prefs.buildDirectory(context9, dir.getFolderPath(), scanFiles, predefinedCovers, includeImages);
                        }
                        // The stored entry, copied through copyWith$default, is compared with the
                        // freshly built one; when they are equal the folder counts as unchanged
                        // and nothing is written or posted for it.
                        Directory changed = Directory.copyWith$default(dir, null, null, null, null, 0, 0L, 0L, 0L, 0, 0, null, false, 0, 0, false, 20479);
                        if (IntrinsicsKt.equalsNullSafe(changed, newDir)) {
                            continue;
                        }
                        // Changed folders are updated in place, so the same object held in the
                        // working list and by the UI picks up the new id, name, count, size, date,
                        // cover and depth.
                        dir.setId(newDir.getId());
                        dir.setName(newDir.getName());
                        dir.setFileCount(newDir.getFileCount());
                        dir.setSize(newDir.getSize());
                        dir.setLastModified(newDir.getLastModified());
                        dir.setCover(newDir.getCover());
                        dir.setDepth(newDir.getDepth());
                        Context context10 = fragment.context;
                        if (context10 == null) {
                            IntrinsicsKt.checkMessage("ctx");
                            throw null;
                        }
                        // Runs after setCover and setName, because resolveCover takes
                        // dir.getName() and dir.getCover() as arguments.
                        dir.setCoverPath(Prefs.resolveCover(context10, scanFiles, dir.getFolderPath(), dir.getName(), dir.getCover(), 0, 16));
                        // A null refresh layout ends the pass with an exception; otherwise
                        // MapCapacityOps redraws the list once for each changed folder, but only
                        // when i() returns false.
                        SwipeRefreshLayout swipeRefreshLayout = fragment.directoriesRefreshLayout;
                        if (swipeRefreshLayout == null) {
                            IntrinsicsKt.checkMessage("directories_refresh_layout");
                            throw null;
                        }
                        if (!swipeRefreshLayout.i()) {
                            Activity activity4 = fragment.getActivity();
                            if (activity4 != null) {
                                activity4.runOnUiThread(new MapCapacityOps(fragment, filteredDirectories2));
                            }
                        }
                        // The database and vault writes for this folder are queued on
                        // VaultRepository.executor after the setters above, so the writer sees the
                        // updated values while the loop moves on without waiting.
                        VaultRepository.executor.execute(new DirectoryCacheWriter(fragment, dir, scanFiles));
                    } catch (Exception e) {
                        // A failure on one directory does not stop the scan
                    }
                }
                // Every folder whose scan came back empty leaves the working list, but only
                // non-hidden ones lose their stored row. For example empty folders A (hidden) and
                // B give one deleteByPath call, for B, and both leave the list.
                if (!dirsToDelete.isEmpty()) {
                    ArrayList<Directory> emptyDirectories = new ArrayList<>();
                    for (Directory dir : filteredDirectories2) {
                        if (dirsToDelete.contains(dir.path)) {
                            emptyDirectories.add(dir);
                        }
                    }
                    ArrayList<Directory> deleteList = new ArrayList<>();
                    for (Directory dir : emptyDirectories) {
                        if (!dir.isHidden()) {
                            deleteList.add(dir);
                        }
                    }
                    for (Directory del : deleteList) {
                        Context context10 = fragment.context;
                        if (context10 == null) {
                            IntrinsicsKt.checkMessage("ctx");
                            throw null;
                        }
                        Prefs.getDirectoryDao(context10).deleteByPath(del.getFolderPath());
                    }
                    filteredDirectories2.removeAll(emptyDirectories);
                    Activity activity5 = fragment.getActivity();
                    if (activity5 != null) {
                        // The shortened list is handed to the UI through DelayedRevealRunnable.
                        activity5.runOnUiThread(new DelayedRevealRunnable(fragment, filteredDirectories2, 8));
                    }
                }
                DirectoryRepository directoryRepository4 = fragment.directoryRepository;
                IntrinsicsKt.checkNotNull(directoryRepository4);
                // Every folder the repository lists, minus paths already in the working list, is
                // treated as new and scanned below.
                ArrayList newFolders = DirectoryRepository.listFolders$default(directoryRepository4, false, 1);
                for (Directory dir : filteredDirectories2) {
                    newFolders.remove(dir.path);
                }
                // Scan folders that are not known yet
                for (String folder : (ArrayList<String>) newFolders) {
                    AppLogger.logDefault("");
                    AppLogger.logDefault("--- New Scan Folder:" + folder);
                    // Unlike the loop over known folders, a reload request here posts UiTask
                    // before returning.
                    if (fragment.needsReload) {
                        Activity activity6 = fragment.getActivity();
                        if (activity6 == null) {
                            return Unit.INSTANCE;
                        }
                        activity6.runOnUiThread(new UiTask(fragment, 21));
                        return Unit.INSTANCE;
                    }
                    Activity activity7 = fragment.getActivity();
                    if (activity7 != null && activity7.isDestroyed() && fragment.getActivity() == null) {
                        return Unit.INSTANCE;
                    }
                    Activity activity8 = fragment.getActivity();
                    if (activity8 != null && activity8.isFinishing() && fragment.getActivity() == null) {
                        return Unit.INSTANCE;
                    }
                    Context context11 = fragment.context;
                    if (context11 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    SettingsStore settingsStore = Prefs.getAppPreferences(context11);
                    IntrinsicsKt.checkNotNullExpressionValue(folder, "folder");
                    int folderFlags2 = settingsStore.getFolderFlags(folder);
                    Context context12 = fragment.context;
                    if (context12 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    int prev2 = Prefs.getAppPreferences(context12).getDirectoryStatus(folder);
                    Context context13 = fragment.context;
                    if (context13 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    boolean skipHiddenFiles2 = (Prefs.getAppPreferences(context13).getScanMask() & 8) != 0 || (folderFlags2 & 8) != 0 || (prev2 & 4) != 0 || (prev2 & 128) != 0;
                    Context context14 = fragment.context;
                    if (context14 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    boolean skipRecycleBin2 = (Prefs.getAppPreferences(context14).getScanMask() & 2) != 0 || (folderFlags2 & 2) != 0 || (prev2 & 2) != 0 || (prev2 & 64) != 0;
                    DirectoryRepository directoryRepository5 = fragment.directoryRepository;
                    IntrinsicsKt.checkNotNull(directoryRepository5);
                    ArrayList<FileInfo> allFiles = directoryRepository5.scanFiles(folder, false, false, skipHiddenFiles2, skipRecycleBin2, includeImages, excludedSubPaths, true, true);
                    // A new folder is kept only when its scan finds files and the built Directory
                    // passes isValid. It is added and shown first, then upserted and its files
                    // saved to the vault, and a failed write is ignored so the folder stays
                    // listed.
                    if (!allFiles.isEmpty()) {
                        Context context15 = fragment.context;
                        if (context15 == null) {
                            IntrinsicsKt.checkMessage("ctx");
                            throw null;
                        }
                        Directory directory3 = Prefs.buildDirectory(context15, folder, allFiles, predefinedCovers, includeImages);
                        if (directory3.isValid()) {
                            filteredDirectories2.add(directory3);
                            Activity activity9 = fragment.getActivity();
                            if (activity9 != null) {
                                activity9.runOnUiThread(new PlaceholderRunnable(isEmpty, fragment, filteredDirectories2, 4));
                            }
                            try {
                                Context context16 = fragment.context;
                                if (context16 == null) {
                                    IntrinsicsKt.checkMessage("ctx");
                                    throw null;
                                }
                                Prefs.getDirectoryDao(context16).upsert(directory3);
                                Context context17 = fragment.context;
                                if (context17 == null) {
                                    IntrinsicsKt.checkMessage("ctx");
                                    throw null;
                                }
                                Prefs.getVaultRepository(context17).saveAll(allFiles);
                                AppLogger.logDefault("new insert folder:" + folder);
                            } catch (Exception e2) {
                            }
                        }
                    }
                }
                Context context18 = fragment.context;
                if (context18 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                // has_more_than_one_dirs counts every entry of the working list, special and
                // recycle-bin ones included, unlike setHasMultipleDirs further down.
                Prefs.getAppPreferences(context18).saveBoolean("has_more_than_one_dirs", filteredDirectories2.size() > 1);
                // A pending merge hands the final list to MediaActionTask on the UI thread.
                if (fragment.hasPendingMerge) {
                    Activity activity10 = fragment.getActivity();
                    if (activity10 != null) {
                        activity10.runOnUiThread(new MediaActionTask(fragment, filteredDirectories2, 6));
                    }
                }
                Activity activity11 = fragment.getActivity();
                if (activity11 != null) {
                    // DeleteRunnable is posted with the final list whenever the fragment still has
                    // an activity.
                    activity11.runOnUiThread(new DeleteRunnable(fragment, filteredDirectories2, 12));
                }
                ArrayList<Directory> missing = new ArrayList<>();
                Context context19 = fragment.context;
                if (context19 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                // Regular folders, meaning neither special nor recycle bin, that
                // PathUtils.isUnderRoot rejects for this context and OTG root are gathered as
                // missing; special and recycle-bin entries are never checked.
                String otgRealPath = Prefs.getAppPreferences(context19).getOtgRealPath();
                ArrayList<Directory> regularDirectories = new ArrayList<>();
                for (Directory dir : filteredDirectories2) {
                    if (!dir.isSpecial() && !dir.isRecycleBin()) {
                        regularDirectories.add(dir);
                    }
                }
                for (Directory dir : regularDirectories) {
                    Context context20 = fragment.context;
                    if (context20 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    if (!PathUtils.isUnderRoot(context20, dir.path, otgRealPath)) {
                        missing.add(dir);
                        continue;
                    }
                    String path = dir.path;
                    Context context21 = fragment.context;
                    if (context21 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    String tempFolderPath = Prefs.getAppPreferences(context21).getStringOrDefault("temp_folder_path", "");
                    IntrinsicsKt.checkNotNull(tempFolderPath);
                    IntrinsicsKt.equalsNullSafe(path, tempFolderPath);
                }
                Context context22 = fragment.context;
                if (context22 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                if (Prefs.getAppPreferences(context22).isRecycleBinEnabled()) {
                    try {
                        Iterator<Directory> it6 = filteredDirectories2.iterator();
                        Directory recycleBin = null;
                        while (it6.hasNext()) {
                            Directory candidate = it6.next();
                            if (IntrinsicsKt.equalsNullSafe(candidate.path, "recycle_bin")) {
                                recycleBin = candidate;
                                break;
                            }
                        }
                        if (recycleBin != null) {
                            Context context23 = fragment.context;
                            if (context23 == null) {
                                IntrinsicsKt.checkMessage("ctx");
                                throw null;
                            }
                            if (Prefs.getVaultRepository(context23).listVisibleFiles().isEmpty()) {
                                newFolders.add(recycleBin);
                            }
                        }
                    } catch (Exception e3) {
                    }
                }
                // Missing folders leave the working list and the adapter is rebuilt with what
                // remains. Each stored row is then deleted in its own try, so one failed delete
                // does not stop the rest.
                if (!missing.isEmpty()) {
                    filteredDirectories2.removeAll(missing);
                    fragment.setupAdapter(filteredDirectories2, "", true);
                    for (Directory dir2 : missing) {
                        try {
                            Context context24 = fragment.context;
                            if (context24 == null) {
                                IntrinsicsKt.checkMessage("ctx");
                                throw null;
                            }
                            Prefs.getDirectoryDao(context24).deleteByPath(dir2.path);
                        } catch (Exception e4) {
                        }
                    }
                }
                Context context25 = fragment.context;
                if (context25 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                // Working-list paths are merged into the saved cached-path set, so paths saved
                // before stay in it. If saving fails, an empty set is stored instead.
                HashSet<String> mutableSet = (HashSet) Prefs.getAppPreferences(context25).getCachedPaths();
                for (Directory dir : filteredDirectories2) {
                    mutableSet.add(dir.path);
                }
                try {
                    Context context26 = fragment.context;
                    if (context26 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    Prefs.getAppPreferences(context26).setCachedDirs(mutableSet);
                } catch (Exception e5) {
                    Context context27 = fragment.context;
                    if (context27 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    Prefs.getAppPreferences(context27).setCachedDirs(new HashSet<>());
                }
                // More than 55 entries in the allDirs snapshot starts LargeFolderListTask on
                // BackgroundExecutor.
                if (fragment.allDirs.size() > 55) {
                    BackgroundExecutor.execute(new LargeFolderListTask(fragment));
                }
                Context context28 = fragment.context;
                if (context28 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                // Any pending-delete value is cleared once the pass reaches this point.
                if (Prefs.getAppPreferences(context28).getPendingDelete().length() > 0) {
                    Context context29 = fragment.context;
                    if (context29 == null) {
                        IntrinsicsKt.checkMessage("ctx");
                        throw null;
                    }
                    Prefs.getAppPreferences(context29).setPendingDelete("");
                }
                Context context30 = fragment.context;
                if (context30 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                // setHasMultipleDirs counts only ordinary entries of fragment.allDirs, and
                // setHasMultipleSpecial only special entries that are not the recycle bin. Each is
                // true from two upwards, so one regular folder plus the recycle bin gives false.
                SettingsStore prevCount = Prefs.getAppPreferences(context30);
                ArrayList<Directory> ordinaryDirs = new ArrayList<>();
                for (Directory dir : fragment.allDirs) {
                    if (!dir.isRecycleBin() && !dir.isSpecial()) {
                        ordinaryDirs.add(dir);
                    }
                }
                prevCount.setHasMultipleDirs(ordinaryDirs.size() > 1);
                Context context31 = fragment.context;
                if (context31 == null) {
                    IntrinsicsKt.checkMessage("ctx");
                    throw null;
                }
                SettingsStore specialSettings = Prefs.getAppPreferences(context31);
                ArrayList<Directory> specialDirs = new ArrayList<>();
                for (Directory dir : fragment.allDirs) {
                    if (!dir.isRecycleBin() && dir.isSpecial()) {
                        specialDirs.add(dir);
                    }
                }
                specialSettings.setHasMultipleSpecial(specialDirs.size() > 1);
                DirectoryRepository directoryRepository6 = fragment.directoryRepository;
                IntrinsicsKt.checkNotNull(directoryRepository6);
                directoryRepository6.refresh(false);
                // File counts of the working list are summed for the log line; for example folders
                // with 3, 0 and 12 files log a total of 15.
                ArrayList<Integer> fileCounts = new ArrayList<>(CollectionHelper.collectionSizeOrDefault(filteredDirectories2, 10));
                for (Directory dir : filteredDirectories2) {
                    fileCounts.add(Integer.valueOf(dir.getFileCount()));
                }
                int sum = SumHelper.sum(fileCounts);
                AppLogger.logWithTag("dev--->>>>>>>", StringUtils.concatWithNumbers("总文件夹数量：", filteredDirectories2.size(), "<----->总文件数量：", sum, "\n"));
                for (Directory dir : filteredDirectories2) {
                    AppLogger.logWithTag("dev--->>>>>>>", " 当前文件夹名称：" + dir.getName() + "\n                    当前文件夹文件个数：" + dir.getFileCount() + "\n                    当前文件夹路径：" + dir.getFolderPath() + "\n                    --------------------------------------------------------");
                }
                return Unit.INSTANCE;
            } catch (Exception ex2) {
                throw new RuntimeException(ex2);
            }
        }
        // Reached only when fragment.context was null at the start: nothing is scanned or posted.
        return null;
    }

    /**
     * Writes one changed folder, queued by get on VaultRepository.executor. It inserts the
     * folder's row, rescans its path with a FileScanCallback holding the scanned files, then saves
     * those files to the vault.
     */
    public final class DirectoryCacheWriter implements Runnable {
        private final FolderPickerFragment fragment;
        private final Directory folder;
        private final ArrayList<FileInfo> files;

        public DirectoryCacheWriter(FolderPickerFragment fragment, Directory folder, ArrayList<FileInfo> files) {
            this.fragment = fragment;
            this.folder = folder;
            this.files = files;
        }

        /**
         * A null context throws IllegalStateException before any write. A failed insert is only
         * printed, and the rescan and vault save still run after it.
         */
        @Override
        public final void run() {
            Context context = fragment.context;
            if (context == null) {
                throw new IllegalStateException("Context cannot be null");
            }
            try {
                DirectoryDao directoryDao = Prefs.getDirectoryDao(context);
                Directory dir = folder;
                directoryDao.insertDirectory(dir.path, dir.filename, dir.thumbnail, dir.mediaCount, dir.size, dir.lastModified, dir.dateTaken, dir.mediaTypes, dir.sortValue);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Prefs.scanDirectory(context, folder.path, false, false, false, new FileScanCallback(files, fragment), 8);
            Prefs.getVaultRepository(context).saveAll(files);
        }
    }
}
