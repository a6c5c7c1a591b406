/*
 * Shows a dialog for editing one saved favorite's title, address and optional icon, then saves it
 * through the AppDataSource taken from ComponentLocator. u1 sets settings and cacheDir. T1 wires
 * the views and calls loadFavorite, which looks the item up by its "id" or "url" argument and
 * fills the inputs. Picking or clearing an icon only changes the preview and records
 * pendingImagePath. saveFavorite applies that change to the icon cache once the repository accepts
 * the item, and onSaveResult then publishes the id under "fav_result" and closes the dialog.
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

import app.files.CacheFiles;
import app.files.IconCache;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.picker.Optional;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import app.ui.ResponsiveDialogFragment;
import app.util2.UrlUtils;
import ah.Schedulers;
import design.FavoritesDesignInfo;
import kg.n_2;
import model2.HistoryItem;
import res.Ids;
import res.StringRes;
import util.ToastUtils;
import util.ViewUtils;

import java.io.File;

public class EditFavoriteFragment extends ResponsiveDialogFragment {
    /**
     * Three states: null leaves the icon unchanged, an empty string deletes the cached icon on
     * save, and any other value is the path of a copied image to move into the cache under the
     * saved URL. saveFavorite resets it to null once it has applied it.
     */
    @Nullable
    public String pendingImagePath = null;
    @Nullable
    public HistoryItem favorite;
    @Nullable
    public AppDataSource repository;
    @Nullable
    public FavoritesDesignInfo settings;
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
    /**
     * Time of the last submit that got past the 300 ms guard, in SystemClock.elapsedRealtime
     * milliseconds. It starts at 0.
     */
    public long lastClickTime;
    /**
     * Last non-negative code from saveFavorite. onSaveResult reports it when it is above zero and
     * otherwise falls back to the favorite's own id.
     */
    public int resultId;
    /**
     * Created with the instance, with onImagePicked as the callback that receives the chosen image
     * Uri, or null when nothing was chosen.
     */
    public final ActivityResultLauncher<Void> pickImageLauncher =
            u2(new f.d_2(), this::onImagePicked);

    public EditFavoriteFragment() {
    }

    /**
     * Stores the URL under the "url" key that loadFavorite reads. No "id" is written, so
     * loadFavorite takes its URL branch for fragments made here.
     */
    public static EditFavoriteFragment newInstance(final String url) {
        final Bundle args = new Bundle();
        args.putString("url", url);
        final EditFavoriteFragment fragment = new EditFavoriteFragment();
        fragment.G2(args);
        return fragment;
    }

    /**
     * Needs u1 to have set settings first, since settings is read here without a null check.
     * favorite starts as an empty HistoryItem, so picking and saving still work when loadFavorite
     * finds no arguments and never replaces it.
     */
    @Override
    public void T1(View view, @Nullable Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        view.findViewById(Ids.btnSave).setOnClickListener(this::onSubmitClick);
        view.findViewById(Ids.btnClose).setOnClickListener(this::onCloseClick);
        titleInput = view.findViewById(Ids.editTitle);
        subtitleInput = view.findViewById(Ids.editUrl);
        clearButton = view.findViewById(Ids.btnClearIcon);
        clearButton.setOnClickListener(this::onClearClick);
        iconView = view.findViewById(Ids.imgIcon);
        iconView.setOnLongClickListener(this::onIconLongClick);
        iconView.setOnClickListener(this::onIconClick);
        // With icons disabled both icon controls are hidden, and refreshIcon and loadLocalIcon
        // return early, so no icon is ever loaded.
        if (settings.isIconDisabled()) {
            clearButton.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
        repository = ComponentLocator.getSyncManager();
        favorite = new HistoryItem();
        loadFavorite();
    }

    /**
     * A long press resets the preview and marks the icon for deletion. Returning true consumes the
     * event, so onIconClick does not also run.
     */
    public boolean onIconLongClick(View view) {
        clearIcon();
        return true;
    }

    public void onClearClick(View view) {
        clearIcon();
    }

    public void onCloseClick(View button) {
        close();
    }

    public void onSubmitClick(View view) {
        submit();
    }

    public final void close() {
        X2();
    }

    /**
     * Replaces the placeholder favorite with the loaded item so that submit edits and saves it,
     * then fills both inputs and loads the icon cached for its URL.
     */
    public void bindFavoriteById(@NonNull final HistoryItem favorite) {
        this.favorite = favorite;
        final String url = favorite.getUrl();
        this.titleInput.setText(favorite.getTitle());
        this.subtitleInput.setText(url);
        refreshIcon(url);
    }

    /**
     * Same steps as bindFavoriteById, used for an item looked up by URL.
     */
    public void bindFavoriteByUrl(@NonNull final HistoryItem item) {
        this.favorite = item;
        final String url = item.getUrl();
        this.titleInput.setText(item.getTitle());
        this.subtitleInput.setText(url);
        refreshIcon(url);
    }

    public HistoryItem getFavorite(final int id) {
        return repository.getAppById(id);
    }

    public HistoryItem getFavoriteByUrl(final String url) {
        return repository.getAppByPackage(url);
    }

    /**
     * The chain passes url through loadIconFromUrl and hands the resulting pair to showLocalIcon.
     * Errors go to ErrorLogger.INSTANCE.
     */
    public final void refreshIcon(final String url) {
        if (settings.isIconDisabled()) {
            return;
        }
        n_2.g(url)
                .h(this::loadIconFromUrl)
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::showLocalIcon,
                        ErrorLogger.INSTANCE);
    }

    /**
     * Size is 42 dp in pixels, and radius is settings.getRadius() taken as a percentage of half
     * that size. With size 126 and a setting of 50, (0.5 * 126) / 2 = 31.5, which truncates to 31.
     * The first value is true only when no icon is cached for the URL, in which case the default
     * drawable, built with radius * 2 = 62, is returned instead.
     */
    @NonNull
    public Pair<Boolean, Drawable> loadIconFromUrl(final String url) {
        int size = ViewUtils.dpToPx(z2(), 42);
        int radius = (int) ((settings.getRadius() / 100f) * size / 2);
        Drawable iconDrawable = IconCache.loadIconDrawableByName(cacheDir, url, size, size, radius);
        final Pair<Boolean, Drawable> icon;
        if (iconDrawable != null) {
            icon = new Pair<>(
                    false, // is placeholder
                    iconDrawable // drawable
            );
        } else {
            iconDrawable = IconCache.createIconDrawable(z2(), radius * 2); // default icon
            icon = new Pair<>(
                    true, // is placeholder
                    iconDrawable // drawable
            );
        }
        return icon;
    }

    /**
     * Same body as showLocalIcon, and loadLocalIcon delivers here. The clear button's visibility
     * doubles as the record of whether a custom icon is showing, which onIconClick reads back.
     */
    public void showUrlIcon(@NonNull Pair<Boolean, Drawable> icon) {
        // show clear button only when a custom icon was loaded
        clearButton.setVisibility(icon.first == Boolean.FALSE ? View.VISIBLE : View.GONE);
        iconView.setImageDrawable(icon.second);
    }

    /**
     * Used for previews only. A null or empty path yields the placeholder, which is how clearIcon
     * blanks the preview.
     */
    public final void loadLocalIcon(@Nullable final String imagePath) {
        if (settings.isIconDisabled()) {
            return;
        }
        n_2.f(() -> loadIcon(imagePath))
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::showUrlIcon,
                        ErrorLogger.INSTANCE);
    }

    /**
     * The argument is treated as a file path. A null, empty or non-file path skips loading and
     * falls through to the placeholder, using the same size and radius arithmetic as
     * loadIconFromUrl.
     */
    @NonNull
    private Pair<Boolean, Drawable> loadIcon(@Nullable final String url) {
        int size = ViewUtils.dpToPx(z2(), 42);
        int radius = (int) ((settings.getRadius() / 100f) * size / 2);
        Drawable iconDrawable = null;
        if (url != null && !url.isEmpty()) {
            File file = new File(url);
            if (file.isFile()) {
                iconDrawable = IconCache.loadIconDrawable(file.getParent(), file.getName(), size, size, radius);
            }
        }
        final Pair<Boolean, Drawable> icon;
        if (iconDrawable != null) {
            icon = new Pair<>(
                    false, // is placeholder
                    iconDrawable // drawable
            );
        } else {
            iconDrawable = IconCache.createIconDrawable(z2(), radius * 2); // default icon
            icon = new Pair<>(
                    true, // is placeholder
                    iconDrawable // drawable
            );
        }
        return icon;
    }

    /**
     * The picker opens only while the placeholder is showing, so a custom icon has to be cleared
     * before another can be picked.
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
     * The empty string makes loadLocalIcon show the placeholder and tells saveFavorite to delete
     * the cached icon. Nothing is deleted until a save succeeds.
     */
    public final void clearIcon() {
        loadLocalIcon("");
        this.pendingImagePath = "";
    }

    public void onImagePicked(@Nullable Uri imageUri) {
        if (imageUri == null) {
            return;
        }
        // The Uri is copied through copyImage, and the resulting path reaches onImageCopied.
        n_2.g(imageUri)
                .h(this::copyImage)
                .k(Schedulers.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onImageCopied, ErrorLogger.INSTANCE);
    }

    /**
     * Every pick is copied to the same cache.png in cacheDir, so a later pick overwrites an
     * earlier unsaved copy.
     */
    public Optional<String> copyImage(final Uri imageUri) {
        return Optional.ofNullable(CacheFiles.copyUriToFile(z2(), imageUri, new File(cacheDir, "cache.png")));
    }

    /**
     * Marks favorites as changed as soon as an image is copied, before any save, and records the
     * copy so that saveFavorite moves it into place.
     */
    public void onImageCopied(final Optional<String> imagePath) {
        if (imagePath.isPresent()) {
            AppSettings.getInstance().setFavoritesChanged(true);
            this.pendingImagePath = imagePath.get();
            loadLocalIcon(imagePath.get());
        }
    }

    public void showLocalIcon(@NonNull Pair<Boolean, Drawable> icon) {
        // show clear button only when a custom icon was loaded
        clearButton.setVisibility(icon.first == Boolean.FALSE ? View.VISIBLE : View.GONE);
        iconView.setImageDrawable(icon.second);
    }

    /**
     * An "id" of 0 or more wins over "url", and without arguments id is -1. For example, arguments
     * holding only "url" give id -1, so the URL branch looks the item up with getFavoriteByUrl. A
     * missing or empty URL returns early and leaves the blank HistoryItem from T1, which submit
     * then fills from the inputs and saves.
     */
    public final void loadFavorite() {
        final int id = t0() != null ? this.t0().getInt("id", -1) : -1;
        if (id >= 0) {
            n_2.f(() -> this.getFavorite(id))
                    .k(Schedulers.b())
                    .i(jg.b_2.e())
                    .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                    .d(this::bindFavoriteById,
                            ErrorLogger.INSTANCE);
        } else {
            final String url = t0() != null ? t0().getString("url", null) : null;
            if (url == null || url.isEmpty()) {
                return;
            }
            n_2.g(url)
                    .h(this::getFavoriteByUrl)
                    .k(Schedulers.b())
                    .i(jg.b_2.e())
                    .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                    .d(this::bindFavoriteByUrl,
                            ErrorLogger.INSTANCE);
        }
    }

    @Override
    public View y1(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(res.Layouts.dialogEditFavorite, container, false);
    }

    public final void submit() {
        // lastClickTime is updated before validation, so even an attempt rejected for empty input
        // blocks another within 300 ms. Calls at 1000 and 1200 ms keep only the first, while a
        // call at 1350 ms runs.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            // ignore double or triple or more click event
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        // The title is not trimmed, so whitespace-only text passes the emptiness check. The URL
        // below is trimmed first.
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

        // The normalized URL, not the typed text, is stored, and saveFavorite later uses it to key
        // the icon file.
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

    /**
     * Any negative code is a failure and keeps the dialog open. Zero counts as success here even
     * though saveFavorite applied no icon change for it, and the reported id then falls back to
     * favorite.getId(). A positive code is reported directly.
     */
    public void onSaveResult(@NonNull final Integer resultCode) {
        if (resultCode < 0) {
            ToastUtils.showError(z2(), StringRes.favoriteSaveFailed);
            return;
        }
        AppSettings.getInstance().setFavoritesChanged(true);
        this.resultId = resultCode;
        final Bundle result = new Bundle();
        result.putInt("result_id", resultId > 0 ? resultId : this.favorite.getId());
        // The bundle is published under the "fav_result" key through x2().X().m1 before the dialog
        // closes.
        x2().X().m1("fav_result", result);
        close();
    }

    /**
     * Icon changes are applied only after the repository returns a positive code, so a failed save
     * keeps pendingImagePath for a retry. Both icon operations key the file by item.getUrl(), the
     * normalized URL set by submit.
     */
    @NonNull
    public Integer saveFavorite(final HistoryItem item) {
        final int resultId = repository.saveApp(item);
        if (resultId > 0) {
            if (pendingImagePath != null) {
                if (pendingImagePath.isEmpty()) {
                    IconCache.deleteIcon(cacheDir, item.getUrl());
                } else {
                    IconCache.moveIconFile(cacheDir, pendingImagePath, item.getUrl());
                }
                pendingImagePath = null;
            }
        }
        return resultId;
    }

    /**
     * Sets the settings and icon directory that T1 and every icon loader read.
     */
    @Override
    public void u1(@Nullable Bundle icicle) {
        super.u1(icicle);
        settings = ComponentLocator.getSettings().getFavoritesDesign();
        cacheDir = IconCache.getIconDirectory(z2());
    }
}
