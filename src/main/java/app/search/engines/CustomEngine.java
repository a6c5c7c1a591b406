/*
 * Wraps a search URL given at construction and returns it unchanged for both desktop and mobile,
 * under the name "unknown".
 */
package app.search.engines;

public class CustomEngine implements SearchEngine {

  /**
   * May be null; it is returned as passed.
   */
  private final String searchUrl;

  public CustomEngine(final String urlString) {
    searchUrl = urlString;
  }

  @Override
  public String getName() {
    return "unknown";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }

  @Override
  public String getMobileSearchUrl() {
    return searchUrl;
  }
}
