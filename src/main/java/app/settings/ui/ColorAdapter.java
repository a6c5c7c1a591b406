/*
 * Backs the row of background swatches. The constructor builds the fixed list, setChoice maps a
 * saved choice onto an entry, and getChoice reads the picked one back. selectedPosition is the
 * only selection state, and setSelectedPosition redraws the old and new rows so that the ring
 * moves. bindItem paints each entry as a circle and picks dark or white text by how light the fill
 * is.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import choices.BackgroundChoice;
import choices.ColorChoice;
import choices.ImageChoice;
import recycler.RecyclerAdapter;
import res.StringRes;
import util.ViewUtils;
import viewholder.ViewHolder;

/**
 * The row of background choices: the default background first, then "an image", then a palette
 * of colours. Each is a round swatch; the selected one has a ring.
 */
public class ColorAdapter extends RecyclerAdapter<BackgroundChoice> {
    /**
     * Opaque ARGB colours; each one's index plus 2 is its list position, behind the default and
     * image entries, until setChoice inserts a colour at 2.
     */
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFF000000, 0xFF9E9E9E, 0xFF607D8B, 0xFF795548, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688,
            0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722};

    public final Context context;
    /**
     * -1 means nothing is selected, and getChoice then returns null.
     */
    public int selectedPosition = -1;

    public ColorAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;
        List<BackgroundChoice> choices = new ArrayList<>();
        // The default entry uses colour 0, which setChoice also looks for when given any choice
        // that is not a ColorChoice.
        choices.add(new ColorChoice(0, context.getString(StringRes.defaultColor)));
        choices.add(new ImageChoice());
        for (int color : PALETTE) {
            // Each palette name is its hex form, for example 0xFF2196F3 becomes "#FF2196F3".
            choices.add(new ColorChoice(color, String.format("#%08X", color)));
        }
        items = choices;
    }

    /** Selects the entry for the choice; a colour not in the palette is added after the image entry. */
    public void setChoice(BackgroundChoice choice) {
        // The image entry always stays at index 1, because custom colours are inserted at 2.
        if (choice instanceof ImageChoice) {
            setSelectedPosition(1);
            return;
        }
        int color = choice instanceof ColorChoice ? ((ColorChoice) choice).getColor() : 0;
        for (int i = 0; i < items.size(); i++) {
            BackgroundChoice item = items.get(i);
            if (item instanceof ColorChoice && ((ColorChoice) item).getColor() == color) {
                setSelectedPosition(i);
                return;
            }
        }
        // A colour that is not found, such as 0xFF123456, is inserted at index 2 and selected. A
        // later setChoice with the same colour finds that entry instead of adding another.
        items.add(2, choice);
        notifyItemInserted(2);
        setSelectedPosition(2);
    }

    /** The selected entry, null when none is. */
    public BackgroundChoice getChoice() {
        return selectedPosition >= 0 && selectedPosition < items.size() ? items.get(selectedPosition) : null;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Both rows are redrawn, so the ring leaves the old entry and appears on the new one; -1
        // on either side skips that redraw.
        if (old >= 0) notifyItemChanged(old);
        if (position >= 0) notifyItemChanged(position);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        TextView swatch = new TextView(context);
        // 40dp circles with 8dp margins on every side.
        int size = ViewUtils.dpToPx(context, 40f);
        int margin = ViewUtils.dpToPx(context, 8f);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        return swatch;
    }

    @Override
    public void bindItem(ViewHolder holder, BackgroundChoice item, int position) {
        TextView swatch = (TextView) holder.itemView;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        int fill = item instanceof ColorChoice ? ((ColorChoice) item).getColor() : 0xFFE0E0E0;
        // Fill 0, the default entry, is drawn light grey instead of transparent; the image entry
        // has no colour and uses a fixed grey.
        circle.setColor(fill == 0 ? 0xFFF5F5F5 : fill);
        boolean selected = position == selectedPosition;
        // Text is dark on light fills and white on dark ones; fill 0 is judged as white.
        int dark = ViewUtils.isLightColor(fill == 0 ? Color.WHITE : fill) ? 0xFF212121 : Color.WHITE;
        // The selected swatch gets a 3dp blue ring, and the others a 1dp grey one.
        circle.setStroke(ViewUtils.dpToPx(context, selected ? 3f : 1f), selected ? 0xFF2196F3 : 0xFFBDBDBD);
        swatch.setBackground(circle);
        swatch.setTextColor(dark);
        swatch.setText(item instanceof ImageChoice ? "+" : "");
        // Swatches show no text except "+" on the image entry, so the content description gives
        // screen readers a name.
        swatch.setContentDescription(item instanceof ImageChoice ? context.getString(StringRes.pickImage) : item.getName());
    }
}
