/*
 * Holds the homepage design objects read once from the preference store and relays edits from the
 * style editors to HomepageFragment through four LiveData signals. Each setter copies the incoming
 * flags into the held object rather than replacing it, so references handed out earlier by the
 * getters see the change. It then saves the object, marks the design changed in AppSettings and,
 * except for a background edit with shouldReload false, fires backgroundSignal, which makes the
 * fragment regenerate and reload the preview. resetDesign restores stored defaults and fires all
 * four signals.
 */
package app.browser;

import android.graphics.Color;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.inject.ComponentLocator;
import app.log.Log2;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;

import design.BackgroundDesignInfo;
import design.FavoritesDesignInfo;
import design.LogoDesignInfo;
import design.LogoStrokeDesignInfo;
import design.LogoTextDesignInfo;

public class HomepageViewModel extends ViewModel {

    public final PreferenceStore repository;
    public final FavoritesDesignInfo favoriteStyle;

    /**
     * Each signal is exposed through a read-only LiveData field; LiveData.setValue must run on the
     * main thread, so every method here that fires a signal must be called there.
     */
    public final MutableLiveData<Boolean> backgroundSignal
            = new MutableLiveData<>();
    public LiveData<Boolean> backgroundData = backgroundSignal;

    /**
     * A Void signal carries only null; setValue(null) still notifies observers, so each emitReset
     * reaches the fragment.
     */
    public final MutableLiveData<Void> resetSignal = new MutableLiveData<>();
    public LiveData<Void> resetData = resetSignal;

    public final MutableLiveData<Boolean> visibilitySignal
            = new MutableLiveData<>();
    public LiveData<Boolean> visibilityData = visibilitySignal;

    public final MutableLiveData<Boolean> refreshSignal
            = new MutableLiveData<>();
    public LiveData<Boolean> refreshData = refreshSignal;

    public final LogoTextDesignInfo logoDesign;
    public final LogoStrokeDesignInfo searchBarDesign;
    public final LogoDesignInfo customDesign;
    public final BackgroundDesignInfo backgroundDesign;

    public HomepageViewModel() {
        // All five design objects are fetched once here and then changed in place for the rest of
        // the view model's life.
        repository = ComponentLocator.getSettings();

        favoriteStyle = repository.getFavoriteStyle();

        logoDesign = repository.getLogoStyle();
        searchBarDesign = repository.getSearchBarStyle();
        customDesign = repository.getCustomStyle();
        backgroundDesign = repository.getBackgroundStyle();
    }

    public void setSearchBarDesign(LogoStrokeDesignInfo searchBarDesign) {
        // Only the flags are copied; the object passed in is not kept.
        this.searchBarDesign.setFlags(searchBarDesign.getFlags());
        repository.saveSearchBarStyle(this.searchBarDesign);

        Log2.logTrace("search bar design info: %s", this.searchBarDesign);

        AppSettings.getInstance().setDesignChanged(true);
        backgroundSignal.setValue(Boolean.TRUE);
    }

    public void setLogoDesign(LogoTextDesignInfo logoDesign) {
        this.logoDesign.setFlags(logoDesign.getFlags());
        repository.saveLogoStyle(this.logoDesign);

        Log2.logTrace("logo design info: %s", this.logoDesign);

        AppSettings.getInstance().setDesignChanged(true);
        backgroundSignal.setValue(true);
    }

    public void setFavoriteDesign(FavoritesDesignInfo favoriteDesign) {
        this.favoriteStyle.setFlags(favoriteDesign.getFlags());
        repository.saveFavoriteStyle(favoriteStyle);

        Log2.logTrace("favorite design info: %s", favoriteStyle);

        AppSettings.getInstance().setDesignChanged(true);
        backgroundSignal.setValue(true);
    }

    public void setCustomDesign(LogoDesignInfo design) {
        this.customDesign.setFlags(design.getFlags());
        repository.saveCustomStyle(this.customDesign);

        Log2.logTrace("custom design info: %s", customDesign);

        AppSettings.getInstance().setDesignChanged(true);
        backgroundSignal.setValue(true);
    }

    public void setBackgroundDesign(BackgroundDesignInfo design, boolean shouldReload) {
        this.backgroundDesign.setFlags(design.getFlags());
        repository.saveBackgroundStyle(this.backgroundDesign);

        Log2.logTrace("background design info: %s", backgroundDesign);

        AppSettings.getInstance().setDesignChanged(true);
        // With shouldReload false, the change is saved and flagged but the preview is not
        // reloaded.
        if (shouldReload) {
            backgroundSignal.setValue(true);
        }
    }

    public void resetDesign() {
        // Clears the wallpaper path and homepage file, sets a transparent background and no
        // selected tab, and writes fixed flag values into each design object before saving it.
        // Transparent is not white, so HomepageFragment uses it as is rather than the theme color.
        // The signals then fire in order: visibility clears the cache, background reloads the
        // page, refresh closes the tab and reset reloads the wallpaper.
        repository.setWallpaperPath(null);
        repository.setBackgroundColor(Color.TRANSPARENT);
        logoDesign.setFlags(193766400);
        repository.saveLogoStyle(logoDesign);
        repository.saveFavoriteStyle(favoriteStyle);
        searchBarDesign.setFlags(2490468);
        repository.saveSearchBarStyle(searchBarDesign);
        repository.setHomepageFile(null);
        repository.setSelectedTab(-1);
        favoriteStyle.setFlags(1638446);
        repository.saveFavoriteStyle(favoriteStyle);
        customDesign.setFlags(0);
        repository.saveCustomStyle(customDesign);
        backgroundDesign.setFlags(0);
        repository.saveBackgroundStyle(backgroundDesign);

        AppSettings.getInstance()
                .setDesignChanged(true).setRefreshRequired(true);

        visibilitySignal.setValue(true);
        backgroundSignal.setValue(true);
        refreshSignal.setValue(true);
        emitReset();
    }

    /** Stores the text editor's design and marks the homepage for a rebuild. */
    public void save() {
        // Writes whatever flags customDesign holds, which covers edits made directly on the object
        // returned by getCustomDesign.
        repository.saveCustomStyle(customDesign);
        AppSettings.getInstance().setDesignChanged(true);
        backgroundSignal.setValue(true);
    }

    public void emitReset() {
        resetSignal.setValue(null);
    }

    public void requestRefresh() {
        // Fires the same reload signal as the setters, without saving anything.
        backgroundSignal.setValue(Boolean.TRUE);
    }

    public LogoStrokeDesignInfo getSearchBarDesign() {
        return this.searchBarDesign;
    }

    public LogoTextDesignInfo getLogoDesign() {
        return this.logoDesign;
    }

    public FavoritesDesignInfo getFavoriteDesign() {
        return this.favoriteStyle;
    }

    public LogoDesignInfo getCustomDesign() {
        return this.customDesign;
    }

    public BackgroundDesignInfo getBackgroundDesign() {
        return this.backgroundDesign;
    }

    public void showSearchBar() {
        // Fires visibilitySignal, which HomepageFragment handles by clearing the WebView cache.
        visibilitySignal.setValue(true);
    }
}
