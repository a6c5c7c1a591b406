/*
 * Orders AppInfo items with pinned ones first and, within each group, by the position
 * store.buildPackageIndex gives each package name.
 */
package app.config;

import java.util.Comparator;

import model.AppInfo;

public class ItemOrderComparator implements Comparator<AppInfo> {

    public final AppConfig store;

    public ItemOrderComparator(AppConfig store) {
        this.store = store;
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        try {
            int result = (a.pinned ? "A" : "B")
                    .compareTo(b.pinned ? "A" : "B");

            if (result == 0) {
                Integer orderA = (Integer) store.buildPackageIndex().get(a.packageName);
                Integer orderB = (Integer) store.buildPackageIndex().get(b.packageName);

                // The lower index comes first, e.g. 2 before 5; equal indexes fall back to
                // AppInfo's own compareTo. If either package has no index, or anything throws, the
                // pair counts as equal within its group.
                if (orderA != null && orderB != null) {
                    if (orderA < orderB) return -1;
                    if (orderA > orderB) return 1;
                    return a.compareTo(b);
                }
            }

            return result;

        } catch (Exception e) {
            return 0;
        }
    }

}
