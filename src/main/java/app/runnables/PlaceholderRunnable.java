/*
 * Refreshes the folder picker's grid with a sorted directory list. If a shared flag says the
 * empty-text placeholder is showing, it first swaps the placeholder for the grid. The flag is a
 * BooleanRef held by whoever posted the task, so they see its reset, and so do later runs that
 * share it.
 */
package app.runnables;

import android.view.ViewGroup;
import android.widget.TextView;

import app.filelist.FolderPickerFragment;

import internal.BooleanRef;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class PlaceholderRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public PlaceholderRunnable(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BooleanRef placeholderVisible = (BooleanRef) this.first;
        FolderPickerFragment folderPickerFragment = (FolderPickerFragment) this.second;
        ArrayList arrayList = (ArrayList) this.third;
        Intrinsics.checkNotNullParameter(placeholderVisible, "$isPlaceholderVisible");
        Intrinsics.checkNotNullParameter(folderPickerFragment, "this$0");
        Intrinsics.checkNotNullParameter(arrayList, "$sortDirs");
        // The flag is cleared before the views change, so only the first run with a shared flag
        // hides the label and shows the grid; later runs just rebuild the adapter. Both views must
        // be bound, or an uninitialized-property exception is thrown.
        if (placeholderVisible.element) {
            placeholderVisible.element = false;
            TextView textView = folderPickerFragment.directoriesEmptyTextLabel;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("directories_empty_text_label");
                throw null;
            }
            textView.setVisibility(8);
            ViewGroup viewGroup = folderPickerFragment.directoriesGrid;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("directories_grid");
                throw null;
            }
            viewGroup.setVisibility(0);
        }
        // Runs in every case and passes false as the last argument, where DeleteRunnable and
        // DirectoryRunnable pass true.
        folderPickerFragment.setupAdapter(arrayList, "", false);
    }
}
