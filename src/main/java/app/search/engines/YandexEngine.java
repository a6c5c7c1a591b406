/*
 * Yandex search URL prefixes: the touch search page for mobile and the plain search page for
 * desktop.
 */
package app.search.engines;

public class YandexEngine implements SearchEngine {

  @Override
  public String getMobileSearchUrl() {
    return "https://www.yandex.ru/search/touch/?text=";
  }

  @Override
  public String getName() {
    return "yandex";
  }

  @Override
  public String getDesktopSearchUrl() {
    return "https://yandex.ru/search/?text=";
  }
}
