/*
 * Yahoo search URL prefix ending at "p="; desktop calls reuse the mobile URL.
 */
package app.search.engines;

public class YahooEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    return "https://search.yahoo.com/search?p=";
  }

  @Override
  public String getName() {
    return "yahoo";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }
}
