/*
 * A full-screen, multi-line text box whose title, starting text and hint come from the arguments
 * built by createArgs. Saving publishes the text to the parent fragment manager and closes the
 * screen, so the caller must listen for that result on the same manager.
 */
package app.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import fragment.ContentFragment;
import res.StringRes;

/**
 * Edits a longer text (page text, logo HTML): the title, the starting text and a hint come in the
 * arguments; saving hands the text back under RESULT_KEY ("text") and closes the screen.
 */
public class TextEditorFragment extends ContentFragment {
    /**
     * Request key of the result; the text itself sits in the result bundle under KEY_TEXT.
     */
    public static final String RESULT_KEY = "edit_text_result";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_HINT = "hint";

    public EditText editText;

    public static Bundle createArgs(String title, String text, String hint) {
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_TEXT, text);
        args.putString(KEY_HINT, hint);
        return args;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = getArguments();
        editText = new EditText(requireContext());
        // Multi-line plain text with keyboard suggestions turned off.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setGravity(Gravity.TOP);
        // 16dp in pixels, for example 32 at a density of 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        editText.setPadding(pad, pad, pad, pad);
        if (args != null) {
            editText.setHint(args.getString(KEY_HINT));
            // A missing or null starting text becomes an empty box.
            editText.setText(args.getString(KEY_TEXT, ""));
        }
        editText.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        return editText;
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        Bundle args = getArguments();
        String title = args == null ? null : args.getString(KEY_TITLE);
        // Without a title argument, no title is set here.
        if (title != null) {
            ActionBarUtils.setTitle(actionBar, title);
        }
        // The listener passed with the save label calls save().
        actionBar.i(new TYFActionBar.a_2(1, 0, null, getString(StringRes.save)), v -> save());
    }

    public void save() {
        Bundle result = new Bundle();
        result.putString(KEY_TEXT, editText.getText().toString());
        // The result is set before popping, so the listener on the parent manager receives it as
        // this screen closes.
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        getParentFragmentManager().popBackStack();
    }
}
