package app.browser3;

import app.tabs2.TabStore;

/**
 * 浏览器Fragment访问器
 * 
 * 功能：
 * - 设置BrowserFragment2的TabStore字段
 */
public final class BrowserFragmentAccessor {
  /**
   * 设置TabStore
   * 
   * @param browserFragment 标签列表Fragment实例
   * @param tabStore 标签仓库
   */
  public static void setRepository(BrowserFragment2 browserFragment, TabStore tabStore) {
    // Overwrites repository directly with no checks; a null tabStore is stored as is.
    browserFragment.repository = tabStore;
  }
}
