package app.browser.urlbar;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fragment.BaseFragment;
import util.DisplayUtils;
import util.ViewUtils;

/**
 * The URL bar's full editor: the typed text in a multi-line field with its selection. "Go" sends
 * the text to be opened at once, "Done" puts it back into the URL bar with the selection; both as
 * the "resultUrl" fragment result (resultUrl, resultGo, resultSelection). Back leaves without a
 * result.
 */
public class UrlEditFragment extends BaseFragment {

    public static final String ARG_TEXT = "text";
    public static final String ARG_SELECTION = "selection";

    public EditText editor;

    /** The arguments of an editor for text with the given selection (start, end). */
    public static Bundle newInstance(String text, int[] selection) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putIntArray(ARG_SELECTION, selection);
        return args;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = DisplayUtils.dpToPx(context, 12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setClickable(true);

        editor = new EditText(context);
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editor.setGravity(Gravity.TOP | Gravity.START);
        editor.setMinLines(3);
        root.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button done = new Button(context);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> finish(false));
        Button go = new Button(context);
        go.setText(android.R.string.search_go);
        go.setOnClickListener(v -> finish(true));
        buttons.addView(done);
        buttons.addView(go);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        String text = args == null ? "" : args.getString(ARG_TEXT, "");
        int[] selection = args == null ? null : args.getIntArray(ARG_SELECTION);
        editor.setText(text);
        int length = editor.getText().length();
        if (selection != null && selection.length == 2 && selection[0] >= 0 && selection[0] <= length
                && selection[1] >= selection[0] && selection[1] <= length) {
            editor.setSelection(selection[0], selection[1]);
        } else {
            editor.setSelection(length);
        }
        editor.requestFocus();
        ViewUtils.showKeyboard(editor);
    }

    /** Sends the text back and closes; go asks for it to be opened at once. */
    public void finish(boolean go) {
        Bundle result = new Bundle();
        result.putString("resultUrl", editor.getText().toString());
        result.putBoolean("resultGo", go);
        result.putIntArray("resultSelection", new int[]{editor.getSelectionStart(), editor.getSelectionEnd()});
        ViewUtils.hideKeyboard(editor);
        getParentFragmentManager().setFragmentResult("resultUrl", result);
        getParentFragmentManager().popBackStack();
    }
}
