package app.search.engines;

public class HaosouEngine implements SearchEngine {

    @Override
    public String getMobileSearchUrl() {
        return "https://m.so.com/s?q=";
    }

    @Override
    public String getName() {
        return "haosou";
    }

    @Override
    public String getDesktopSearchUrl() {
        // The desktop URL uses the www host, the mobile one the m host.
        return "https://www.so.com/s?q=";
    }

}
