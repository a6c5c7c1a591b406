/*
 * Callbacks that report tab additions, selection, resumes, changes and removals by index and list
 * size.
 */
package app.tabs;

public interface TabListener {
    void onTabAdded(TabController tab, int index);

    void onTabsChanged(int oldTab, int currentTab, int oldLen);

    void onTabSelected(int index);

    void onTabResumed(TabController tab, int index);

    void onTabsRemoved(int currentTab, int size);
}
