/*
 * DuckDuckGo search URL prefix ending at "q="; desktop calls reuse the mobile URL.
 */
package app.search.engines;

public class DuckDuckGoEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    return "https://duckduckgo.com/?q=";
  }

  @Override
  public String getName() {
    return "duckduckgo";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }
}
