/*
 * Edits the search bar's stroke design: radius, opacity, stroke width, stroke opacity and a line
 * toggle, each bound to one list row. u1 loads the design from viewModel, createItems shows its
 * current values, and onItemChanged writes the changed row into it and pushes the whole object
 * back with setSearchBarDesign.
 */
package app.style;

import android.content.Context;
import android.os.Bundle;

import design.LogoStrokeDesignInfo;
import listitems.ListItem;
import listitems.ProgressItem;
import listitems.ToggleItem;
import res.DrawableRes;
import res.StringRes;
import util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class SliderFragment extends EditorBaseFragment
{
    /**
     * Loaded in u1 from viewModel's search bar design; createItems and onItemChanged both read it
     * after u1 has set it.
     */
    public LogoStrokeDesignInfo sliders;

    @Override
    public void u1(Bundle state)
    {
        super.u1(state);
        sliders = viewModel.getSearchBarDesign();
    }

    @Override
    public void onItemChanged(final ListItem item, int position)
    {
        super.onItemChanged(item, position);
        switch(item.getId())
        {
        case ITEM_ID_RADIUS: sliders.setRadius(((ProgressItem)item).getProgress()); break;
        case ITEM_ID_OPACITY: sliders.setOpacity(((ProgressItem)item).getProgress()); break;
        case ITEM_ID_STROKE_OPACITY: sliders.setStrokeOpacity(((ProgressItem)item).getProgress()); break;
        case ITEM_ID_STROKE_WIDTH: sliders.setStrokeWidth(((ProgressItem)item).getProgress()); break;
        case ITEM_ID_USE_LINE: sliders.setUsingLine(((ToggleItem)item).isToggled()); break;
        // Unknown ids return before the push, so only real edits republish the design.
        default: return;
        }
        viewModel.setSearchBarDesign(sliders);
    }

    @Override
    public List<ListItem> createItems()
    {
        Context c = z2();
        List<ListItem> items = new ArrayList<>();
        items.add(ListItem.createProgress(ITEM_ID_RADIUS).setTitle(V0(StringRes.radius)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_radius)).setColors(0, 100).setProgress(sliders.getRadius()).setSubtitleFormat("%d%%").build());
        items.add(ListItem.createProgress(ITEM_ID_OPACITY).setTitle(V0(StringRes.opacity)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_opacity)).setColors(0, 100).setProgress(sliders.getOpacity()).setSubtitleFormat("%d%%").build());
        // Stroke width uses the bounds 0 and 7 with a px subtitle; the other sliders use 0 and 100
        // with a percent subtitle.
        items.add(ListItem.createProgress(ITEM_ID_STROKE_WIDTH).setTitle(V0(StringRes.stroke_width)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_stroke_width)).setColors(0, 7).setProgress(sliders.getStrokeWidth()).setSubtitleFormat("%dpx").build());
        items.add(ListItem.createProgress(ITEM_ID_STROKE_OPACITY).setTitle(V0(StringRes.stroke_opacity)).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_stroke_opacity)).setColors(0, 100).setProgress(sliders.getStrokeOpacity()).setSubtitleFormat("%d%%").build());
        // The toggle keeps the same use_line title and switches its second text between
        // use_line_on and use_line_off with its state.
        items.add(ListItem.createToggle(ITEM_ID_USE_LINE).setIcon(ResourceUtils.getDrawable(c, DrawableRes.ic_toggle)).setToggledTexts(V0(StringRes.use_line), V0(StringRes.use_line_on)).setUntoggledTexts(V0(StringRes.use_line), V0(StringRes.use_line_off)).setToggled(sliders.isUsingLine()).build());
        return items;
    }

    private static final int ITEM_ID_STROKE_OPACITY = 3;
    private static final int ITEM_ID_STROKE_WIDTH = 4;
    private static final int ITEM_ID_RADIUS = 1;
    private static final int ITEM_ID_OPACITY = 2;
    private static final int ITEM_ID_USE_LINE = 5;
}
