/*
 * Translates the old stored search engine position ("searchweb") into an engine id and saves it,
 * using a table chosen from the device locale.
 */
package app.upgrade;

import java.util.Locale;

import app.settings2.CollectionRemover;
import app.settings2.PreferenceStore;

public class SearchEngineUpgrade implements Upgrade {

    public final CollectionRemover settings;
    public final PreferenceStore store;

    public SearchEngineUpgrade(CollectionRemover settings, PreferenceStore store) {
        this.settings = settings;
        this.store = store;
    }


    @Override
    public void apply() {
        int searchEngIndex = settings.getInt("searchweb", -1);
        if(searchEngIndex == -1){
            return;
        }

        // maps the old position-based choice to the new engine ids, per region
        int[] dfIndex;
        // Country CN is checked before language RU, so a Russian-language device in China uses the
        // CN table. Example: position 4 maps to -4 for CN, -7 for RU and -8 elsewhere, and
        // position 0 maps to -999 in all three.
        if("CN".equalsIgnoreCase(
                Locale.getDefault().getCountry().toUpperCase(Locale.ROOT))){

            dfIndex = new int[]{-999, -2, -1, -3, -4, -5, -6};
        } else if(
            "RU".equalsIgnoreCase(Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT))){

            dfIndex = new int[]{-999, -2, -1, -3, -7, -9, -10};
        }  else {
            dfIndex = new int[]{-999, -2, -1, -3, -8, -9, -10};
        }

        // Positions outside 0 to 6 leave the stored engine untouched.
        if(searchEngIndex >= 0
            && searchEngIndex < dfIndex.length){

            store.setSearchEngine(dfIndex[searchEngIndex]);
        }
    }

    @Override
    public int getVersion() {
        return 7;
    }
}
