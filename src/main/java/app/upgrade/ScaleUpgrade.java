/*
 * Rescales stored design values from a 0 to 127 range to 0 to 100 as value / 127 * 100, truncated
 * toward zero. It then sets both AppSettings upgrade flags.
 */
package app.upgrade;

import app.settings2.AppSettings;
import app.settings2.PreferenceStore;

import design.FavoritesDesignInfo;
import design.LogoStrokeDesignInfo;
import design.LogoTextDesignInfo;

public class ScaleUpgrade implements Upgrade {

    public final PreferenceStore store;

    public ScaleUpgrade(PreferenceStore store) {
        this.store = store;
    }

    @Override
    public void apply() {
        LogoTextDesignInfo textDesignInfo = store.getLogoText();

        // Skipped when getFlags() still returns the value CustomizationUpgrade constructs this
        // object with. Example: radius 127 becomes 100, and radius 30 becomes 30 / 127 * 100 =
        // 23.6, stored as 23.
        if(textDesignInfo.getFlags() != 193766400) {
            textDesignInfo.setRadius((int) (((float)textDesignInfo.getRadius() / 127) * 100f));
            store.setLogoText(textDesignInfo);
        }

        LogoStrokeDesignInfo logoStrokeDesignInfo = store.getLogoStroke();

        // Radius, opacity and stroke opacity all get the same conversion.
        if(logoStrokeDesignInfo.getFlags() != 2490468) {
            logoStrokeDesignInfo.setRadius(
                        (int) (((float)logoStrokeDesignInfo.getRadius() / 127) * 100f));

            logoStrokeDesignInfo.setOpacity(
                (int) (((float)logoStrokeDesignInfo.getOpacity() / 127) * 100f));

            logoStrokeDesignInfo.setStrokeOpacity(
                (int) (((float)logoStrokeDesignInfo.getStrokeOpacity() / 127) * 100f));

            store.setLogoStroke(logoStrokeDesignInfo);
        }

        FavoritesDesignInfo favoritesDesignInfo = store.getFavorites();
        if(favoritesDesignInfo.getFlags() != 1638446) {
            favoritesDesignInfo.setRadius((int) (((float)favoritesDesignInfo.getRadius() / 127) * 100f));
            store.setFavorites(favoritesDesignInfo);
        }

        AppSettings.getInstance().setUpgradeFlagA(true).setUpgradeFlagB(true);
    }

    @Override
    public int getVersion() {
        return 5;
    }
}
