/*
 * Turns each selection change of the junk list into a size total for the screen's clean button.
 */
package callback;

import com.mireria.ui.activity.ScanTrashActivity;

import java.util.Set;

import junk.JunkFile;
import mireria.scan.TrashAdapter;

/**
 * Connects the result list to its screen: a changed selection updates the clean button, and
 * dialogs the list opens are shown over the screen.
 */
public final class TrashCleanCallback implements TrashAdapter.SelectionListener {
    public final ScanTrashActivity activity;

    public TrashCleanCallback(ScanTrashActivity activity) {
        this.activity = activity;
    }

    /** Called with a copy of the chosen items; the button shows their total size. */
    public void onSelectionChanged(Set<JunkFile> selected) {
        // The sizes are summed in a long. For example, files of size 100 and 250 give 350, and an
        // empty selection gives 0.
        long total = 0L;
        for (JunkFile file : selected) {
            total += file.size.get();
        }
        activity.updateCleanButton(total);
    }
}
