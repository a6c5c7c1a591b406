package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A spinner's items drawn in the theme's text colour; the drop-down rows get the theme's background
 * and the given side padding.
 */
public class ThemedSpinnerAdapter extends ArrayAdapter<Object> {

    private final int textColor;
    private final int backgroundColor;
    private final int padding;

    public ThemedSpinnerAdapter(Context context, int layoutId, Object[] items, int textColor,
                                int backgroundColor, int padding) {
        super(context, layoutId, items);
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.padding = padding;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(textColor);
            text.setPadding(0, text.getPaddingTop(), padding, text.getPaddingBottom());
        }
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        view.setBackgroundColor(backgroundColor);
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextColor(textColor);
            text.setPadding(padding, text.getPaddingTop(), padding, text.getPaddingBottom());
        }
        return view;
    }
}
