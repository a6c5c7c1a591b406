/*
 * Edits a favorites design object: width, height, corner radius, an icon flag and a highlight
 * flag, as five list items. The item ids 1 to 5 tie createItems to onItemChanged. u1 fetches the
 * design from the shared view model, createItems reads its values, and onItemChanged writes each
 * edit back into the same object and pushes it to the view model. u1 must run before createItems,
 * which dereferences filterState.
 */
package app.style;

import android.os.Bundle;

import app.R;
import app.settings2.AppSettings;
import design.FavoritesDesignInfo;
import listitems.ListItem;
import listitems.ProgressItem;
import listitems.ToggleItem;
import util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class AdjustFragment extends EditorBaseFragment {

    public FavoritesDesignInfo filterState;

    @Override
    public void onItemChanged(ListItem item, int position) {
        super.onItemChanged(item, position);

        // progress stays 0 when the slider rests on its done value. For example, width moved back
        // to 24 is stored as 0, and createItems shows a stored 0 as 24 again.
        int     progress = 0;
        boolean checked = false;

        if (item instanceof ProgressItem) {
            ProgressItem item2 = (ProgressItem) item;

            if (item2.getProgress() != item2.getDoneProgress()) {
                progress = item2.getProgress();
            }
        } else if (item instanceof ToggleItem) {
            checked = ((ToggleItem) item).isToggled();
        }

        // Ids match those assigned in createItems. Only the two toggles also mark the global
        // settings dirty.
        switch (item.getId()) {
            case 1:
                filterState.setWidth(progress);
                break;
            case 2:
                filterState.setHeight(progress);
                break;
            case 3:
                filterState.setRadius(progress);
                break;
            case 4:
                filterState.setIconDisabled(checked);
                AppSettings.getInstance().setDirty(true);
                break;
            case 5:
                filterState.setHighlighted(checked);
                AppSettings.getInstance().setDirty(true);
                break;
            // Unknown ids return before the view model is updated.
            default:
                return;
        }

        // The same design object is pushed after every handled change.
        viewModel.setFavoriteDesign(filterState);
    }

    @Override
    public List<ListItem> createItems() {
        List<ListItem> items = new ArrayList<>();

        // setColors gives the slider bounds that onEntryClicked maps onto the seek bar, here 24 to
        // 80 px, with 24 marked as the default point.
        items.add(ListItem.createProgress(1)
                .setTitle(getString(R.string.favorite_width))
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_favorite_width))
                .setColors(24, 80)
                .setProgress(filterState.getWidth() == 0 ? 24 : filterState.getWidth())
                .setDone(24, getString(R.string.size_default))
                .setSubtitleFormat("%dpx")
                .build());

        items.add(ListItem.createProgress(2)
                .setTitle(getString(R.string.favorite_height))
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_favorite_height))
                .setColors(24, 80)
                .setProgress(filterState.getHeight() == 0 ? 24 : filterState.getHeight())
                .setDone(24, getString(R.string.size_default))
                .setSubtitleFormat("%dpx")
                .build());

        // Radius runs from 0 to 100 and has no default point. %% prints a literal percent sign
        // after the number.
        items.add(ListItem.createProgress(3)
                .setTitle(getString(R.string.favorite_radius))
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_favorite_radius))
                .setColors(0, 100)
                .setProgress(filterState.getRadius())
                .setSubtitleFormat("%d%%")
                .build());

        // Toggled means the icon is disabled, matching what onItemChanged writes for id 4.
        items.add(ListItem.createToggle(4)
                .setToggledTexts(getString(R.string.favorite_icon), getString(R.string.favorite_icon_on))
                .setUntoggledTexts(getString(R.string.favorite_icon), getString(R.string.favorite_icon_off))
                .setToggled(filterState.isIconDisabled())
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_favorite_icon))
                .build());

        items.add(ListItem.createToggle(5)
                .setToggledTexts(getString(R.string.favorite_highlight), getString(R.string.favorite_highlight_on))
                .setUntoggledTexts(getString(R.string.favorite_highlight), getString(R.string.favorite_highlight_off))
                .setToggled(filterState.isHighlighted())
                .setIcon(ResourceUtils.getDrawable(z2(), R.drawable.ic_favorite_highlight))
                .build());

        return items;
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        // Runs before the view is built, so filterState is ready when the base onViewCreated calls
        // createItems.
        filterState = viewModel.getFavoriteDesign();
    }
}
