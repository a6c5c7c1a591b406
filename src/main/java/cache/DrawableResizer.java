/*
 * Two static album lists shared by every screen. Both are null until something assigns them, and
 * volatile makes a write on one thread visible to readers on another.
 */
package cache;

import java.util.List;

import app.privatefolder.FolderInfo;

/**
 * The album list kept in memory between visits of the vault, so it shows at once while it is
 * reloaded: the last full list, and the snapshot the list screen was built from.
 */
public final class DrawableResizer {
    public static volatile List<FolderInfo> cachedFolders;
    public static volatile List<FolderInfo> folderSnapshot;

    private DrawableResizer() {
    }
}
