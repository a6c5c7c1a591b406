/*
 * Migrates the old home-skin settings into the new design objects (logo text, logo stroke,
 * favorites and logo) and saves them through PreferenceStore. It returns early when any of the new
 * keys already exists, so data written by newer code is not overwritten. Sizes, radii and flags
 * are chosen from the stored home skin and the old homeskinchioce value.
 */
package app.upgrade;

import app.log.Log2;

import app.settings2.CollectionRemover;
import app.settings2.PreferenceStore;

import design.FavoritesDesignInfo;
import design.LogoDesignInfo;
import design.LogoStrokeDesignInfo;
import design.LogoTextDesignInfo;

public class CustomizationUpgrade implements Upgrade {

    public final CollectionRemover settings;
    public final PreferenceStore store;

    public CustomizationUpgrade(CollectionRemover settings, PreferenceStore store){
        this.settings = settings;
        this.store = store;
    }

    @Override
    public void apply() {
        Log2.logTrace("upgrade for customization preferences");

        if(settings.contains("searchinfo")
            || settings.contains("logoinfo2")
            || settings.contains("favinfo")
            || settings.contains("custominfo")){

            Log2.logTrace("there is the new data, stop upgrading");
            return;
        }

        // A missing key reads as 0, which takes the branch for neither 1 nor 2 in every choice
        // below.
        int home = settings.getInt("homeskinchioce", 0);

        int skin = store.getHomeSkin();

        LogoTextDesignInfo textDesignInfo = new LogoTextDesignInfo(193766400);
        // Skin 1 gives width 80, height 80 and radius 127. Any other skin gives width 0, height 72
        // and radius 0.
        int w = skin == 1 ? 80 : 0;
        int h = skin == 1 ? 80 : 72;
        int r = skin == 1 ? 127 : 0;

        textDesignInfo.setRadius(r);
        textDesignInfo.setWidth(w);
        textDesignInfo.setHeight(h);

        store.setLogoText(textDesignInfo);

        LogoStrokeDesignInfo logoStrokeDesignInfo = new LogoStrokeDesignInfo(2490468);
        // Radii set here use the 0 to 127 scale that ScaleUpgrade divides by 127.
        logoStrokeDesignInfo.setRadius(home == 1 ? 30 : 127);
        logoStrokeDesignInfo.setUsingLine(home == 2);

        store.setLogoStroke(logoStrokeDesignInfo);

        FavoritesDesignInfo favoriteDesignInfo = new FavoritesDesignInfo(1638446);
        // Home 1 gives 64 x 42 with radius 30. Other values give 46 x 0 with radius 127, and home
        // 2 also turns on highlighting and disables the icon.
        w = home == 1 ? 64 : 46;
        h = home == 1 ? 42 : 0;
        r = home == 1 ? 30 : 127;
        boolean highlighted = home == 2;
        boolean iconDisabled = home == 2;

        favoriteDesignInfo.setWidth(w);
        favoriteDesignInfo.setHeight(h);
        favoriteDesignInfo.setRadius(r);
        favoriteDesignInfo.setHighlighted(highlighted);
        favoriteDesignInfo.setIconDisabled(iconDisabled);

        store.setFavorites(favoriteDesignInfo);

        LogoDesignInfo logoDesignInfo = new LogoDesignInfo(0);
        boolean hidesearchpart = settings.getBoolean("hidesearchpart", false);
        logoDesignInfo.setSearchPartHidden(hidesearchpart);

        store.saveLogoInfo(logoDesignInfo);

        Log2.logTrace(
            "migrate done, %s, %s, %s, %s",
                textDesignInfo, logoStrokeDesignInfo,
                    favoriteDesignInfo, logoDesignInfo);
    }


    @Override
    public int getVersion() {
        return 2;
    }
}
