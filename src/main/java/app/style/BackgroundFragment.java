/*
 * Edits the background design by switching one recycler between two adapters. colorAdapter holds
 * the color and image choices. The inherited settings adapter holds a background item and, for an
 * image background, a style toggle and an opacity slider. Picking a color deletes generated
 * images, clears the stored path and stores the color. Picking the image choice launches a content
 * picker, whose result is copied to a file, decoded, and stored as a path plus a sampled color.
 * Both routes reset backgroundState, mark settings dirty, and ask the view model to reset and
 * refresh.
 */
package app.style;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import app.R;
import app.background.BackgroundImages;
import app.files.FileCopier;
import app.files.ThreadUtils;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.settings.ui.ColorAdapter;
import app.settings2.AppSettings;
import choices.BackgroundChoice;
import choices.ColorChoice;
import choices.ImageChoice;
import contracts.GetContentContract2;
import design.BackgroundDesignInfo;
import jose.applock.custom.children.view.LinearLayoutPagerManager;
import listitems.ListItem;
import listitems.ProgressItem;
import listitems.ToggleItem;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class BackgroundFragment extends EditorBaseFragment {

    public ColorAdapter colorAdapter;
    public BackgroundDesignInfo backgroundState;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the fragment is created. Picker results arrive in onImagePicked.
     */
    public final ActivityResultLauncher<Void> pickImage =
            registerForActivityResult(new GetContentContract2(),
                    this::onImagePicked);

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty path means a color background. A stored color of -1 becomes 0, the
        // no-color choice, which mirrors how applyColorChoice stores 0 as -1.
        String   path   = prefs.getBackgroundPath();
        BackgroundChoice selected;

        if (path == null || path.isEmpty()) {
            int color = prefs.getBackgroundColor();
            selected = new ColorChoice(color == -1 ? 0 : color, "Selected");
        } else {
            selected = new ImageChoice();
        }

        colorAdapter = new ColorAdapter(z2());
        colorAdapter.setChoice(selected);
        colorAdapter.setOnItemClickListener(this::onColorClick);

        // On touch down, the parent is stopped from intercepting only while the strip can still
        // scroll toward its start, so at the start edge a swipe can reach the parent. Lifting the
        // finger releases the parent again. Returning false keeps the recycler's normal handling.
        recycler.setOnTouchListener((recyclerView, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    recyclerView.getParent()
                            .requestDisallowInterceptTouchEvent(
                                    recyclerView.canScrollHorizontally(-1)
                            );
                    break;
                }

                case MotionEvent.ACTION_UP: {
                    recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }
            }

            return false;
        });

        // An image background shows its settings items at once. A color background shows the color
        // strip, posted so it runs after the current pass, once the recycler has a width to
        // divide.
        if (selected instanceof ImageChoice) {
            refreshItems();
        } else {
            recycler.post(this::showColorAdapter);
        }
    }

    @Override
    public void onItemChanged(ListItem item, int position) {
        super.onItemChanged(item, position);

        // Id 1 is the background entry and swaps in the color strip. Id 2 is opacity and id 3 is
        // the style toggle.
        switch (item.getId()) {
            case 1: {
                showColorAdapter();
                break;
            }
            case 2: {
                int opacity = ((ProgressItem) item).getProgress();
                backgroundState.setOpacity(opacity);
                break;
            }

            case 3: {
                boolean state = ((ToggleItem) item).isToggled();
                // Marking the design hidden makes createItems take the toggle state from the
                // stored blur flag instead of computing it.
                backgroundState.setHidden(true);
                backgroundState.setBlur(state);
                break;
            }
        }

        // Only the opacity and style changes push the design here, because id 1 only swaps
        // adapters.
        switch (item.getId()) {
            case 2:
            case 3:
                viewModel.setBackgroundDesign(backgroundState, true);
                break;
        }
    }

    @Override
    public List<ListItem> createItems() {
        String          title;
        boolean         state;
        List<ListItem>  items = new ArrayList<>();

        // The base onViewCreated calls createItems before colorAdapter exists, so the first build
        // is empty. Later calls come through refreshItems.
        if (colorAdapter == null) {
            return items;
        }

        BackgroundChoice select = colorAdapter.getChoice();

        if (select == null) {
            return items;
        }

        boolean isImage;

        // state starts true with the default label. A nonzero color gives the color label, with
        // state true for light colors. An image uses the color sampled from it.
        state = true;
        title = getString(R.string.background_default);
        isImage = select instanceof ImageChoice;

        if (!isImage) {
            if (select instanceof ColorChoice) {
                int color = ((ColorChoice) select).getColor();

                if (color != 0) {
                    title = getString(R.string.background_color);
                    state = ViewUtils.isLightColor(color);
                }
            }
        } else {
            title = getString(R.string.background_image);
            state = ViewUtils.isLightColor(prefs.getBackgroundColor());
        }

        // Once the style toggle has been used, its stored value overrides the computed state. Both
        // apply paths clear hidden again.
        if (backgroundState.isHidden()) {
            state = backgroundState.isBlur();
        }

        items.add(ListItem.createText(1)
                .setTitle(getString(R.string.background_title))
                .setSubtitle(title)
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_background))
                .build());

        // Only images get the style toggle and an opacity slider, which runs from 0 to 80 percent.
        if (isImage) {
            items.add(ListItem.createToggle(3)
                    .setToggledTexts(getString(R.string.background_style), getString(R.string.background_style_on))
                    .setUntoggledTexts(getString(R.string.background_style), getString(R.string.background_style_off))
                    .setToggled(state)
                    .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_background_style))
                    .build());

            items.add(ListItem.createProgress(2)
                    .setTitle(getString(R.string.background_opacity))
                    .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_background_opacity))
                    .setColors(0, 80)
                    .setProgress(backgroundState.getOpacity())
                    .setSubtitleFormat("%d%%")
                    .build());
        }

        return items;
    }

    /**
     * Returns quietly if the adapter, recycler or layout manager is missing. Five items per page
     * matches the manager set up in the base class.
     */
    public final void showMainAdapter() {
        if (adapter == null) {
            return;
        }

        if (recycler == null) {
            return;
        }

        if (recycler.getLayoutManager() == null) {
            return;
        }

        ((LinearLayoutPagerManager) recycler.getLayoutManager()).setItemsPerPage(5);
        recycler.setAdapter(adapter);
    }

    public final void showColorAdapter() {
        if (colorAdapter == null) {
            return;
        }

        if (recycler == null) {
            return;
        }

        if (recycler.getLayoutManager() == null) {
            return;
        }

        // Items per page is the recycler width over 56dp, never below 1. For example, a 1008 px
        // strip with 56dp at 168 px gives 6.
        int width = (int) Math.ceil(recycler.getWidth() / ViewUtils.dpToPx(z2(), 56.0F));
        ((LinearLayoutPagerManager) recycler.getLayoutManager()).setItemsPerPage(Math.max(1, width));
        recycler.setAdapter(colorAdapter);
        // The position passed is the selected index minus half a page, clamped at 0. For example,
        // selection 10 with 6 per page gives 7.
        recycler.t1(Math.max(0, colorAdapter.getSelectedPosition() - (width / 2)));
    }

    public final void refreshItems() {
        // Rebuilds the settings items from the current choice and backgroundState.
        adapter.setItems(createItems());
    }

    public void onColorClick(View view, int position) {
        BackgroundChoice select = colorAdapter.getItem(position);
        applyColorChoice(select, position);
    }

    /**
     * The image choice launches the picker every time, even when it is already selected. A color
     * choice applies only when it differs from the current selection.
     */
    public final void applyColorChoice(BackgroundChoice select, int position) {
        if (select instanceof ImageChoice) {
            try {
                pickImage.launch(null);
            } catch (ActivityNotFoundException e) {
                Log2.logInfo(e);
            }
        } else if (position != colorAdapter.getSelectedPosition()) {
            if (select instanceof ColorChoice) {
                int color = ((ColorChoice) select).getColor();
                BackgroundImages.deleteBackgrounds(z2());
                prefs.setBackgroundPath("");
                // A chosen 0 is stored as -1, which onViewCreated turns back into 0.
                prefs.setBackgroundColor(color == 0 ? -1 : color);

                // A new color clears the style override and opacity left from an image.
                backgroundState.setHidden(false);
                backgroundState.setOpacity(0);

                AppSettings.getInstance().setDirty(true).setRefreshRequired(true);
                viewModel.setBackgroundDesign(backgroundState, false);

                viewModel.emitReset();
                viewModel.requestRefresh();

                colorAdapter.setSelectedPosition(position);
                refreshItems();
            }
        }
    }

    /**
     * Decoding with inSampleSize 8 reads about one eighth of each dimension, which is enough to
     * validate the file and sample a pixel. A failed or empty decode reverts to the default color
     * at position 0. Otherwise the image choice at position 1 is selected.
     */
    public void setBackgroundFromFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        Bitmap bitmap  = BitmapFactory.decodeFile(path, options);
        int    selected;

        if ((bitmap == null) || (bitmap.getWidth() == 0) || (bitmap.getHeight() == 0)) {
            prefs.setBackgroundColor(-1);
            prefs.setBackgroundPath(null);

            backgroundState.setHidden(false);
            backgroundState.setOpacity(0);
            viewModel.setBackgroundDesign(backgroundState, false);

            selected = 0;
        } else {
            // The top-left pixel becomes the stored color, which createItems uses to choose the
            // style state. A 0 pixel is replaced by a fixed nonzero color.
            int color = bitmap.getPixel(0, 0);
            prefs.setBackgroundColor(color == 0 ? -16777216 : color);
            prefs.setBackgroundPath(path);

            backgroundState.setHidden(false);
            viewModel.setBackgroundDesign(backgroundState, false);
            // Generating the background images is moved off the main thread, which this method
            // runs on.
            ThreadUtils.runInBackgroundSafely(() -> notifyBackgroundChanged(path));
            selected = 1;
        }

        AppSettings.getInstance().setDirty(true).setRefreshRequired(true);
        viewModel.emitReset();
        viewModel.requestRefresh();

        colorAdapter.setSelectedPosition(selected);

        // The items are rebuilt first so the image items exist when the settings adapter is shown
        // again.
        refreshItems();
        showMainAdapter();
    }

    /**
     * Copy or decode errors are sent to ErrorLogger instead of the success path.
     */
    public void onImagePicked(Uri uri) {
        // Copy the picked image into app storage, then apply it on the main thread.
        FileCopier.copyUriToFile(z2(), uri, "bg", ".png")
                .j(jg.b_2.e())
                .o(AutoDisposeConverters
                        .lifecycleConverter(Z0()))
                .d
                        (this::setBackgroundFromFile,
                                ErrorLogger.INSTANCE);
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        // Fetched before the view is built, because createItems reads backgroundState.
        backgroundState = viewModel.getBackgroundDesign();
    }

    /**
     * Called from a background thread by setBackgroundFromFile with the copied file's path.
     */
    public void notifyBackgroundChanged(String image) {
        BackgroundImages.generateBackgrounds(z2(), image);
    }
}
