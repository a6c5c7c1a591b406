/*
 * Wraps another selection listener: on every selection the shown item view is recoloured first,
 * then both callbacks are passed on unchanged.
 */
package app.views;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Colours the spinner's shown item in the theme's text colour, then hands the selection on to the
 * listener the spinner had before.
 */
public class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    private final int textColor;
    private final AdapterView.OnItemSelectedListener previous;

    public SpinnerSelectionListener(int textColor, AdapterView.OnItemSelectedListener previous) {
        this.textColor = textColor;
        this.previous = previous;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected view may be null or a layout rather than a TextView; only a TextView is
        // recoloured.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(textColor);
        }
        // previous may be null, and then this listener only recolours.
        if (previous != null) {
            previous.onItemSelected(parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (previous != null) {
            previous.onNothingSelected(parent);
        }
    }
}
