/*
 * Declares what a host provides to the browser fragment: tab counts, indices and selection, tab
 * updates, toolbar and position changes, a postOnMain hook for Runnables, opening URLs, bookmark
 * checks, dialogs, menus, and access to its context and tab controllers.
 */
package app.browser3;

import android.content.Context;

import app.callbacks.DialogCallbacks;
import app.tabs.TabController;
import app.tabs.TabState;

import java.util.List;

/**
 * 浏览器宿主接口
 * 
 * 功能：
 * - 定义宿主提供给浏览器Fragment的功能
 */
public interface BrowserHost {
  int getTabCount();

  int getSelectedTabIndex();

  void setTabChecked(String tabId, boolean isChecked);

  void updateTab(TabState tabState, int index, boolean isNewTab);

  /**
   * Takes an int id, whereas setTabChecked identifies a tab by a String id.
   */
  int getTabIndex(int tabId);

  void setTabPosition(int margin);

  void setToolbarVisible(int visibility);

  void postOnMain(Runnable runnable);

  void openUrl(String url);

  boolean isBookmarked(String url);

  Context getHostContext();

  void showDialog(int titleRes, int messageRes, DialogCallbacks.Listener listener);

  androidx.fragment.app.h_2 getFragmentManager();

  void showMenu(String[] items, String url);

  TabController getCurrentTab();

  void selectTab(int tabIndex);

  List<TabController> getTabs();
}
