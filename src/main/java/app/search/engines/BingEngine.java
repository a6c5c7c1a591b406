/*
 * Bing search URL prefix ending at "q="; desktop calls reuse the mobile URL.
 */
package app.search.engines;

public class BingEngine implements SearchEngine {

    @Override
    public String getMobileSearchUrl() {
        return "https://www.bing.com/search?q=";
    }

    @Override
    public String getName() {
        return "bing";
    }

    @Override
    public String getDesktopSearchUrl() {
        return getMobileSearchUrl();
    }
}
