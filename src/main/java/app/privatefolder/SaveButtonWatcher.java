/*
 * Enables a view only while the trimmed text is non-empty and differs from the source folder's
 * name: with the name "Trips", typing " Trips " trims to "Trips" and disables it.
 */
package app.privatefolder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

public class SaveButtonWatcher implements TextWatcher {

    public final FolderInfo source;
    public final TextView input;

    public SaveButtonWatcher(FolderInfo source, TextView input) {
        this.source = source;
        this.input = input;
    }

    public void afterTextChanged(Editable s) {
        String value = s.toString().trim();
        // With a null source, only emptiness matters.
        boolean enabled = !TextUtils.isEmpty(value)
                && (source == null || !TextUtils.equals(value, source.name));
        input.setEnabled(enabled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
