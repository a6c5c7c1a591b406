/*
 * Scans the directories known to the folder picker for heavily populated folders under an
 * Android/data path and passes them to PathUtils.removeFile. Each directory path is made relative
 * to internal storage and duplicates are dropped. Every leading prefix of each path is then
 * counted against all paths, and prefixes covering more than 50 of them that contain /Android/data
 * become candidates. Candidates with another candidate beneath them are discarded, so only the
 * deepest survive. For each remaining folder where removeFile returns true, its absolute path is
 * also removed from the settings store.
 */
package app.filelist;

import android.content.Context;

import app.files.actions.PathUtils;
import model.Directory;
import prefs.Prefs;
import app.result.Unit;
import settings.SettingsStore;
import app.text.PathHelper;
import app.text.StringUtils;
import app.util.AppUtils;
import collections.CollectionUtils;
import collections.SetHelper;

import functional.Supplier;
import util3.BoundedBase;
import util3.IntrinsicsKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ScanLargeFolders extends BoundedBase implements Supplier<Unit> {
    public final FolderPickerFragment fragment;

    public ScanLargeFolders(FolderPickerFragment folderPickerFragment) {
        super(0);
        this.fragment = folderPickerFragment;
    }

    @Override
    public Unit get() {
        // Any exception while reading the context is treated like a missing context and reported
        // as an uninitialized ctx property.
        Context context = null;
        try {
            context = this.fragment.context;
        } catch (Exception e) {
        }
        if (context == null) {
            IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
            throw null;
        }
        String storageRoot = AppUtils.getInternalStoragePath(context);
        ArrayList visited = new ArrayList();
        ArrayList<String> largeFolders = new ArrayList<>();
        ArrayList<Directory> allDirs = this.fragment.allDirs;
        ArrayList relativePaths = new ArrayList(CollectionUtils.collectionSizeOrDefault(allDirs, 10));
        for (Directory directory : allDirs) {
            relativePaths.add(PathHelper.toRelative(directory.path, storageRoot));
        }
        ArrayList distinctPaths = (ArrayList) SetHelper.distinct(relativePaths);
        for (String path : (ArrayList<String>) distinctPaths) {
            // Prefixes are built by appending each part plus a slash, so parts a, b and c yield
            // a/, a/b/ and a/b/c/.
            List parts = PathHelper.split(path, new String[]{"/"}, false, 0, 6);
            int size = parts.size();
            String prefix = "";
            for (int i = 0; i < size; i++) {
                prefix = prefix + parts.get(i) + "/";
                // Each prefix is counted only once across all paths, because it joins visited
                // after its first check whatever its count; repeated subpaths are therefore not
                // recounted.
                if (!visited.contains(prefix)) {
                    int count;
                    if (distinctPaths.isEmpty()) {
                        count = 0;
                    } else {
                        count = 0;
                        for (String other : (ArrayList<String>) distinctPaths) {
                            // Each new prefix costs one pass over all distinct paths, and the
                            // guard throws if the counter ever wraps to a negative value.
                            if (StringUtils.startsWith(other, prefix, false, 2) && ++count < 0) {
                                throw new ArithmeticException("Count overflow has happened.");
                            }
                        }
                    }
                    // only folders containing more than 50 of the scanned directories
                    if (count > 50) {
                        // Example: if 60 paths start with /Android/data/ and the same 60 with
                        // /Android/data/pkg/, both prefixes are added here, and the pass below
                        // keeps only the deeper one.
                        if (StringUtils.contains(prefix, "/Android/data", true)) {
                            largeFolders.add(prefix);
                        }
                        visited.add(prefix);
                    }
                }
                visited.add(prefix);
            }
        }
        // drop "/" and every folder that has another candidate below it
        ArrayList nestedFolders = new ArrayList();
        Iterator iterator = largeFolders.iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            boolean matches = false;
            if (!hasNext) {
                break;
            }
            Object next = iterator.next();
            String folder = (String) next;
            // A bare / candidate is always discarded.
            if (IntrinsicsKt.equalsNullSafe(folder, "/")) {
                matches = true;
            } else {
                Iterable<String> iterable = largeFolders;
                if (!largeFolders.isEmpty()) {
                    Iterator innerIterator = iterable.iterator();
                    while (true) {
                        if (!innerIterator.hasNext()) {
                            break;
                        }
                        String other = (String) innerIterator.next();
                        if ((!IntrinsicsKt.equalsNullSafe(other, folder)) && StringUtils.startsWith(other, folder, false, 2)) {
                            matches = true;
                            break;
                        }
                    }
                }
            }
            if (matches) {
                nestedFolders.add(next);
            }
        }
        // Removal waits until after the loop, so every nested check above saw the full candidate
        // list.
        largeFolders.removeAll(nestedFolders);
        Context settingsContext = this.fragment.context;
        if (settingsContext == null) {
            IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
            throw null;
        }
        // The configured storage path is read once and passed to every removeFile call.
        String storagePath = Prefs.getSettings(settingsContext).getStoragePath();
        FolderPickerFragment folderPickerFragment = this.fragment;
        for (String folder : largeFolders) {
            File file = new File(storageRoot + "/" + folder);
            Context fileContext = folderPickerFragment.context;
            if (fileContext == null) {
                IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
                throw null;
            }
            String absolutePath = file.getAbsolutePath();
            // The settings entry is removed only when removeFile returns true; a false result
            // leaves it in place.
            if (PathUtils.removeFile(fileContext, absolutePath, storagePath)) {
                Context storeContext = folderPickerFragment.context;
                if (storeContext == null) {
                    IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
                    throw null;
                }
                SettingsStore settings = Prefs.getSettings(storeContext);
                String filePath = file.getAbsolutePath();
                settings.removePath(filePath);
            }
        }
        return Unit.INSTANCE;
    }
}
