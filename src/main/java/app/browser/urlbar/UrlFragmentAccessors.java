/*
 * Static setters that let code outside UrlInputFragment assign its suggestionProvider and tabModel
 * fields, which the fragment dereferences when it loads suggestions and engines.
 */
package app.browser.urlbar;

import app.settings2.PreferenceStore;
import suggestions.SuggestionProvider;

public final class UrlFragmentAccessors {

  public static void setSuggestionProvider(UrlInputFragment fragment, SuggestionProvider provider) {
    fragment.suggestionProvider = provider;
  }

  public static void setTabModel(UrlInputFragment fragment, PreferenceStore tabModel) {
    fragment.tabModel = tabModel;
  }
}
