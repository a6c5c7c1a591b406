/*
 * Startpage search URL prefix ending at "query="; desktop calls reuse the mobile URL.
 */
package app.search.engines;

public class StartpageEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    return "https://startpage.com/do/search?query=";
  }

  @Override
  public String getName() {
    return "startpage";
  }

  @Override
  public String getDesktopSearchUrl() {
    return getMobileSearchUrl();
  }
}
