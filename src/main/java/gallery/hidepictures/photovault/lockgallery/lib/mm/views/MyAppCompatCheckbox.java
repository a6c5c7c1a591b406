/*
 * Adds no behaviour to AppCompatCheckBox; both constructors pass straight to it, the attribute one
 * being what XML inflation calls.
 */
package gallery.hidepictures.photovault.lockgallery.lib.mm.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * A check box of the gallery dialogs, coloured by the theme (AppUtils.applyThemeColors).
 */
public class MyAppCompatCheckbox extends AppCompatCheckBox {

    public MyAppCompatCheckbox(Context context) {
        super(context);
    }

    public MyAppCompatCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
