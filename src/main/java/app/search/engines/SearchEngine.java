/*
 * Contract for a search provider: a short name and URL prefixes for desktop and mobile.
 */
package app.search.engines;

public interface SearchEngine {

  String getName();

  String getDesktopSearchUrl();

  String getMobileSearchUrl();
}
