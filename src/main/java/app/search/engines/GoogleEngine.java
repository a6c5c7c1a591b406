/*
 * Google search URL prefix ending at "q="; desktop calls reuse the mobile URL.
 */
package app.search.engines;

public class GoogleEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    return "https://www.google.com/search?q=";
  }

  @Override
  public String getName() {
    return "google";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }
}
