/*
 * Holds the result of restoring tabs: the restored tab states and the position of the selected
 * one. isEmpty treats a null list and an empty list alike, so callers need only one check.
 */
package app.tabs2;

import app.tabs.TabState;

import java.util.List;

public class RestoredTabs {

    public List<TabState> tabs;  // available tabs
    public int selectedIndex;  // index of the selected tab

    public RestoredTabs(List<TabState> tabs, int selectedIndex) {
        this.tabs = tabs;
        this.selectedIndex = selectedIndex;
    }

    /**
     * Starts with null tabs and index 0, which isEmpty reports as empty.
     */
    public RestoredTabs() {
        this(null, 0);
    }

    public boolean isEmpty() {
        return this.tabs == null || this.tabs.isEmpty();
    }

    public void setTabs(List<TabState> tabs) {
        this.tabs = tabs;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public List<TabState> getTabs() {
        return this.tabs;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }
}
