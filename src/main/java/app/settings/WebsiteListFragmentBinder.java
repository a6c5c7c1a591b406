/*
 * Assigns WebsiteListFragment's store field directly, without going through injection.
 */
package app.settings;

import app.configstore.ConfigStoreApi;

public final class WebsiteListFragmentBinder {
  public static void setStore(WebsiteListFragment obj, ConfigStoreApi object) {
    obj.store = object;
  }
}
