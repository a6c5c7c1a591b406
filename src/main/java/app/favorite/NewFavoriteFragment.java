/*
 * Shows a page for adding a favorite, filling the title, address and icon from items delivered on
 * the PageViewModel obtained in u1. Each item delivered on itemSelectionLive replaces favorite.
 * Picking an image or clearing the icon only changes the preview and pendingImagePath. Saving
 * normalizes the URL, stores the item through AppDataSource and applies any pending icon change to
 * the cache. It then calls navigateToGrid with the saved item, while cancel calls it with null.
 */
package app.favorite;

import android.content.ActivityNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;

import app.files.CacheFiles;
import app.files.IconCache;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.picker.Optional;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import app.util2.UrlUtils;
import app.view.DebouncedClickListener;
import ah.Schedulers;
import design.FavoritesDesignInfo;
import fragment.BaseFragment;
import kg.n_2;
import model2.HistoryItem;
import res.Ids;
import res.StringRes;
import util.ToastUtils;
import util.ViewUtils;

import java.io.File;

public class NewFavoriteFragment extends BaseFragment {
    /**
     * null leaves the icon alone, an empty string deletes the cached icon on save, and any other
     * value is a copied image to move into the cache. saveFavorite resets it to null once it has
     * applied it.
     */
    @Nullable
    public String pendingImagePath = null;
    @Nullable
    public HistoryItem favorite;
    @Nullable
    public AppDataSource repository;
    @Nullable
    public FavoritesDesignInfo settings;
    /**
     * Set in u1 only when I0() is non-null, but T1, cancel and onSaveResult dereference it without
     * checks.
     */
    @Nullable
    public PageViewModel viewModel;
    @Nullable
    public EditText titleInput;
    @Nullable
    public EditText subtitleInput;
    @Nullable
    public ImageView clearButton;
    @Nullable
    public ImageView iconView;
    @Nullable
    public String cacheDir;
    public long lastClickTime;
    public final ActivityResultLauncher<Void> pickImageLauncher =
            u2(new f.d_2(), this::onImagePicked);

    public NewFavoriteFragment() {
    }

    /**
     * Routes the save button to submit, which keeps its own 300 ms guard on lastClickTime whatever
     * the base class filters.
     */
    public class SaveClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            submit();
        }
    }

    /**
     * Needs settings and viewModel from u1. The last step registers bindFavorite on
     * itemSelectionLive, and until an item arrives favorite stays null and the image picker is
     * ignored.
     */
    @Override
    public void T1(View view, @Nullable Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        view.findViewById(Ids.btnSave).setOnClickListener(new SaveClickListener());
        View closeButton = view.findViewById(Ids.btnCancel);
        closeButton.setOnClickListener(this::onCloseClick);
        clearButton = view.findViewById(Ids.btnClearIcon);
        clearButton.setOnClickListener(this::onClearClick);
        titleInput = view.findViewById(Ids.editTitle);
        subtitleInput = view.findViewById(Ids.editUrl);
        iconView = view.findViewById(Ids.imgIcon);
        iconView.setOnLongClickListener(this::onIconLongClick);
        iconView.setOnClickListener(this::onIconClick);
        if (settings.isIconDisabled()) {
            iconView.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
        }
        viewModel.itemSelectionLive.h(Z0(), this::bindFavorite);
    }

    public boolean onIconLongClick(View view) {
        clearIcon();
        return true;
    }

    public void onClearClick(View view) {
        clearIcon();
    }

    public void onCloseClick(View button) {
        cancel();
    }

    /**
     * Passes null, unlike onSaveResult, which passes the saved favorite.
     */
    public final void cancel() {
        viewModel.navigateToGrid(null);
    }

    /**
     * Stores the item even when it is null, which blocks the image picker through
     * launchImagePicker's guard. A null item leaves the inputs and preview as they were.
     */
    public final void bindFavorite(@Nullable HistoryItem favoriteItem) {
        this.favorite = favoriteItem;
        if (favoriteItem == null) {
            return;
        }
        subtitleInput.setText(favoriteItem.getUrl());
        titleInput.setText(favoriteItem.getTitle());
        if (settings.isIconDisabled()) {
            return;
        }
        loadIconFromUrl(favoriteItem.getUrl());
    }

    /**
     * Passes the URL through loadIconData and shows the resulting pair through showUrlIcon. Errors
     * go to ErrorLogger.INSTANCE.
     */
    public final void loadIconFromUrl(final String url) {
        if (settings.isIconDisabled()) {
            return;
        }
        n_2.g(url)
                .h(this::loadIconData)
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::showUrlIcon,
                        ErrorLogger.INSTANCE);
    }

    /**
     * Size is 42 dp in pixels, and radius is settings.getRadius() taken as a percentage of half
     * that size. A setting of 100 with size 126 gives (1.0 * 126) / 2 = 63. The first value is
     * false for a cached icon and true for the default drawable built with radius * 2.
     */
    @NonNull
    public Pair<Boolean, Drawable> loadIconData(final String url) {
        int size = ViewUtils.dpToPx(z2(), 42);
        int radius = (int) ((settings.getRadius() / 100f) * size / 2);
        Drawable iconDrawable = IconCache.loadIconDrawableByName(cacheDir, url, size, size, radius);
        final Pair<Boolean, Drawable> icon;
        if (iconDrawable != null) {
            icon = new Pair<>(
                    false,
                    iconDrawable);
        } else {
            Drawable placeholder = IconCache.createIconDrawable(z2(), radius * 2);
            icon = new Pair<>(
                    true,
                    placeholder
            );
        }
        return icon;
    }

    /**
     * The clear button's visibility marks whether a custom icon is on screen, and onIconClick
     * reads it back.
     */
    public void showUrlIcon(@NonNull Pair<Boolean, Drawable> icon) {
        // show clear button only when a custom icon was loaded
        clearButton.setVisibility(icon.first == Boolean.FALSE ? View.VISIBLE : View.GONE);
        iconView.setImageDrawable(icon.second);
    }

    /**
     * Preview only: nothing in the cache changes until saveFavorite runs after a successful save.
     */
    public final void loadIconFromLocalPath(@Nullable final String imagePath) {
        if (settings.isIconDisabled()) {
            return;
        }
        n_2.f(() -> loadIcon(imagePath))
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::showLocalIcon,
                        ErrorLogger.INSTANCE);
    }

    public void showLocalIcon(@NonNull Pair<Boolean, Drawable> icon) {
        // show clear button only when a custom icon was loaded
        clearButton.setVisibility(icon.first == Boolean.FALSE ? View.VISIBLE : View.GONE);
        iconView.setImageDrawable(icon.second);
    }

    /**
     * Null, empty and non-file paths each return the placeholder early, and the empty string from
     * clearIcon takes the first of these. A real file that fails to load also falls back to the
     * placeholder.
     */
    @NonNull
    private Pair<Boolean, Drawable> loadIcon(@Nullable final String url) {
        int size = ViewUtils.dpToPx(z2(), 42);
        int radius = (int) ((settings.getRadius() / 100f) * size / 2);
        if (url == null || url.isEmpty()) {
            Drawable placeholder = IconCache.createIconDrawable(z2(), radius * 2);
            return new Pair<>(
                    true,
                    placeholder
            );
        }
        File file = new File(url);
        if (!file.isFile()) {
            Drawable placeholder = IconCache.createIconDrawable(z2(), radius * 2);
            return new Pair<>(
                    true,
                    placeholder
            );
        }
        Drawable iconDrawable = IconCache.loadIconDrawable(file.getParent(), file.getName(), size, size, radius);
        final Pair<Boolean, Drawable> icon;
        if (iconDrawable != null) {
            icon = new Pair<>(
                    false,
                    iconDrawable);
        } else {
            Drawable placeholder = IconCache.createIconDrawable(z2(), radius * 2);
            icon = new Pair<>(
                    true,
                    placeholder
            );
        }
        return icon;
    }

    /**
     * The picker opens only while the clear button is gone, that is, while the placeholder is
     * showing.
     */
    public void onIconClick(View view) {
        // ignore click event if clear button is shown
        if (clearButton.getVisibility() != View.GONE) {
            return;
        }

        launchImagePicker();
    }

    public final void launchImagePicker() {
        if (favorite == null) return; // ignore click event

        // When no activity can handle the pick request, ActivityNotFoundException is logged and
        // the tap does nothing.
        try {
            pickImageLauncher.launch(null);
        } catch (ActivityNotFoundException ex) {
            Log2.logInfo(ex);
        }
    }

    /**
     * A null Uri means nothing was picked. Otherwise the copy made by copyImage reaches
     * onImageCopied.
     */
    public void onImagePicked(@Nullable Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        n_2.g(imageUri)
                .h(this::copyImage)
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onImageCopied, ErrorLogger.INSTANCE);
    }

    /**
     * All picks share cacheDir/cache.png, so a new pick overwrites the previous unsaved copy.
     */
    @NonNull
    public Optional<String> copyImage(final Uri imageUri) {
        return Optional.ofNullable(CacheFiles.copyUriToFile(z2(), imageUri, new File(cacheDir, "cache.png")));
    }

    /**
     * Favorites are marked as changed only in onSaveResult after a successful save, not when an
     * image is copied.
     */
    public void onImageCopied(final Optional<String> imagePath) {
        if (imagePath.isPresent()) {
            this.pendingImagePath = imagePath.get();
            loadIconFromLocalPath(imagePath.get());
        }
    }

    /**
     * The empty string shows the placeholder and tells saveFavorite to delete the cached icon.
     * Nothing is deleted before a save.
     */
    public final void clearIcon() {
        loadIconFromLocalPath("");
        this.pendingImagePath = "";
    }

    public final void submit() {
        // lastClickTime is set before validation, so a rejected attempt still blocks another
        // within 300 ms. Calls at 1000 and 1200 ms keep only the first, while a call at 1350 ms
        // runs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            // ignore double or triple or more click event
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // The title is not trimmed, so whitespace-only text passes. The URL below is trimmed
        // before its check.
        final String title = this.titleInput.getText().toString();

        if (TextUtils.isEmpty(title)) {
            ViewUtils.requestFocus(this.titleInput);
            ToastUtils.showInputError(this.titleInput);
            return;
        }

        final String urlInput = this.subtitleInput.getText().toString().trim();

        if (TextUtils.isEmpty(urlInput)) {
            ViewUtils.requestFocus(this.subtitleInput);
            ToastUtils.showInputError(this.subtitleInput);
            return;
        }

        // The normalized URL is what gets stored and what keys the icon file in saveFavorite.
        final String initialUrl = UrlUtils.normalizeUrl(urlInput, ComponentLocator.getSettings().getSearchEngine());
        this.favorite.setTitle(title);
        this.favorite.setUrl(initialUrl);
        n_2.g(this.favorite)
                .h(this::saveFavorite)
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(this.Z0()))
                .d(this::onSaveResult, ErrorLogger.INSTANCE);
    }

    @Override
    public View y1(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(res.Layouts.fragmentNewFavorite, container, false);
    }

    /**
     * Negative codes show an error and keep the page open. Zero and above mark favorites as
     * changed and navigate with the saved item.
     */
    public void onSaveResult(@NonNull Integer resultCode) {
        if (resultCode < 0) {
            ToastUtils.showError(z2(), StringRes.favoriteSaveFailed);
            return;
        }
        AppSettings.getInstance().setFavoritesChanged(true);
        viewModel.navigateToGrid(favorite);
    }

    /**
     * Only a positive code applies pendingImagePath and clears it. With zero or a negative code it
     * is kept, so a later successful save still applies it.
     */
    @NonNull
    public Integer saveFavorite(final HistoryItem item) {
        int resultCode = repository.saveApp(item);
        if (resultCode > 0) {
            if (pendingImagePath != null) {
                if (pendingImagePath.isEmpty()) {
                    IconCache.deleteIcon(cacheDir, item.getUrl());
                } else {
                    IconCache.moveIconFile(cacheDir, pendingImagePath, item.getUrl());
                }
                pendingImagePath = null;
            }
        }
        return resultCode;
    }

    /**
     * Sets the repository, settings and icon directory used by the rest of the fragment. viewModel
     * stays null when I0() returns null.
     */
    @Override
    public void u1(@Nullable Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        repository = ComponentLocator.getSyncManager();
        settings = ComponentLocator.getSettings().getFavoritesDesign();
        cacheDir = IconCache.getIconDirectory(z2());
        if (I0() != null) {
            viewModel = new ViewModelProvider(I0()).get(PageViewModel.class);
        }
    }
}
