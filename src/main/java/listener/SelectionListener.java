/*
 * Callbacks for a FolderInfo being selected or the selection being cleared.
 */
package listener;

import app.privatefolder.FolderInfo;

public interface SelectionListener {
    void onSelected(FolderInfo dir);

    void onCleared();
}
