/*
 * Starts an unhide of the given items for the private list fragment, and does nothing while the
 * fragment is inactive. It creates a VaultTask and stores it in the fragment's folderManager,
 * where the listener later reads and clears it. It then starts the task with an
 * UnhideProgressListener and returns null either way.
 */
package app.filelist;

import app.privatefolder.VaultTask;
import app.result.Unit;

import functional.Supplier;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TreeMap;

public class UnhideStarter implements Supplier<Unit> {
    public final PrivateListFragment fragment;
    public final ArrayList items;

    public UnhideStarter(PrivateListFragment privateListFragment, ArrayList arrayList) {
        this.fragment = privateListFragment;
        this.items = arrayList;
    }

    @Override
    public Unit get() {
        if (this.fragment.isActive()) {
            TreeMap treeMap = new TreeMap();
            treeMap.put("fileCount", String.valueOf(this.fragment.selectedIds.size()));
            PrivateListFragment privateListFragment = this.fragment;
            ArrayList arrayList = this.items;
            Objects.requireNonNull(privateListFragment);
            // The listener's expected total is the number of items passed in, not the number of
            // selected ids.
            int size = arrayList.size();
            privateListFragment.folderManager = new VaultTask(-1, "");
            privateListFragment.folderManager.start(arrayList, new UnhideProgressListener(privateListFragment, size));
        }
        return null;
    }
}
