/*
 * The MyAppCompatCheckbox pattern for AppCompatRadioButton: no added behaviour, just the code and
 * XML-inflation constructors passed to the parent.
 */
package gallery.hidepictures.photovault.lockgallery.lib.mm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A radio button of the gallery dialogs, coloured by the theme (AppUtils.applyThemeColors).
 */
public class MyCompatRadioButton extends AppCompatRadioButton {

    public MyCompatRadioButton(Context context) {
        super(context);
    }

    public MyCompatRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
