/*
 * Given a list of media items, first passes them to the picker fragment's handleMediaResult and
 * then tidies the stored favorites among the media list entries not in that list. Of those
 * remaining entries it keeps the FileInfo ones and calls PathUtils.removeFile on each path with no
 * storage path. Every file for which that call returns false is removed from favorites. All work
 * is skipped while the fragment is inactive, and Unit is returned in every case.
 */
package app.filelist;

import android.content.Context;

import app.files.actions.PathUtils;
import model.FileInfo;
import model.MediaItem;
import prefs.Prefs;
import app.result.Unit;

import functional.Supplier;
import util3.BoundedBase;
import util3.IntrinsicsKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class PruneFavorites extends BoundedBase implements Supplier<Unit> {
    public final MediaPickerFragment fragment;
    public final ArrayList<MediaItem> items;

    public PruneFavorites(MediaPickerFragment mediaPickerFragment, ArrayList<MediaItem> arrayList) {
        super(0);
        this.fragment = mediaPickerFragment;
        this.items = arrayList;
    }

    @Override
    public Unit get() {
        // Any Exception raised inside is swallowed, including the one for a missing context. A
        // pass that stops midway therefore keeps the favorites it has already removed and reports
        // nothing.
        if (this.fragment.isActive()) {
            try {
                ArrayList<MediaItem> removedItems = this.items;
                MediaPickerFragment mediaPickerFragment = this.fragment;
                mediaPickerFragment.handleMediaResult(mediaPickerFragment, removedItems, false);
                ArrayList remainingItems = new ArrayList();
                // The filter walks a clone of mediaList, so it reads a snapshot rather than the
                // fragment's list itself. Membership uses MediaItem equality: with 10 entries of
                // which 3 equal passed items, 7 remain.
                for (Object item : (ArrayList) this.fragment.mediaList.clone()) {
                    if (!removedItems.contains((MediaItem) item)) {
                        remainingItems.add(item);
                    }
                }
                ArrayList<FileInfo> remainingFiles = new ArrayList<>();
                Iterator iterator = remainingItems.iterator();
                while (true) {
                    boolean hasNext = iterator.hasNext();
                    if (!hasNext) {
                        break;
                    }
                    MediaItem mediaItem = (MediaItem) iterator.next();
                    FileInfo fileInfo = null;
                    // Entries that are not FileInfo are dropped here and never checked.
                    if (mediaItem instanceof FileInfo) {
                        fileInfo = (FileInfo) mediaItem;
                    }
                    if (fileInfo != null) {
                        remainingFiles.add(fileInfo);
                    }
                }
                ArrayList staleFiles = new ArrayList();
                for (FileInfo fileInfo : remainingFiles) {
                    Context context = this.fragment.ctx;
                    if (context != null) {
                        // A true result leaves the favorite alone; only false results are queued
                        // for removal.
                        if (!PathUtils.removeFile(context, fileInfo.path, null)) {
                            staleFiles.add(fileInfo);
                        }
                    } else {
                        IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
                        throw null;
                    }
                }
                ArrayList<FileInfo> filesToForget = staleFiles;
                Iterator staleIterator = filesToForget.iterator();
                while (true) {
                    boolean hasNext = staleIterator.hasNext();
                    if (hasNext) {
                        FileInfo fileInfo = (FileInfo) staleIterator.next();
                        Context context = this.fragment.ctx;
                        if (context == null) {
                            IntrinsicsKt.throwUninitializedPropertyAccessException("ctx");
                            throw null;
                        }
                        Prefs.getPrefs(context).removeFavorite(fileInfo.path);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
        return Unit.INSTANCE;
    }
}
