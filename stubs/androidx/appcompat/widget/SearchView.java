// Stand-in for androidx.appcompat.widget.SearchView: a search field for an action bar. It holds an
// edit frame (id search_edit_frame) with the query text (id search_src_text, a SearchAutoComplete),
// looked up by name among the app's ids as the library's own ids would be; iconified it shows only
// a search button. OnQueryTextListener short names: a = onQueryTextChange, b = onQueryTextSubmit.
package androidx.appcompat.widget;

import android.app.SearchableInfo;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.CollapsibleActionView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class SearchView extends LinearLayout implements CollapsibleActionView {
    public interface OnQueryTextListener {
        boolean b(String query);

        boolean a(String newText);
    }

    public static class SearchAutoComplete extends AutoCompleteTextView {
        public SearchAutoComplete(Context context) {
            super(context);
        }

        public SearchAutoComplete(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    private final LinearLayout editFrame;
    private final SearchAutoComplete queryText;
    private final ImageView searchButton;
    private OnQueryTextListener listener;
    private boolean iconified = true;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchButton = new ImageView(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(v -> setIconified(false));
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editFrame = new LinearLayout(context);
        editFrame.setId(idNamed(context, "search_edit_frame"));
        editFrame.setOrientation(HORIZONTAL);
        queryText = new SearchAutoComplete(context);
        queryText.setId(idNamed(context, "search_src_text"));
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.setBackground(null);
        editFrame.addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(editFrame, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    // Every text change reaches the listener here. The library calls
                    // onQueryTextChange only when the text differs from the last query it saw.
                    listener.a(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener((v, actionId, event) -> {
            boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            if (actionId == EditorInfo.IME_ACTION_SEARCH || enter) {
                submit();
                return true;
            }
            return false;
        });
        updateViews();
    }

    private static int idNamed(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        // Where the app has no id of that name, the view gets a generated id. In the library these
        // views always carry the library's own ids.
        return id != 0 ? id : View.generateViewId();
    }

    private void submit() {
        String query = queryText.getText().toString();
        // An empty or blank query is submitted too, and with no listener nothing is launched. The
        // library ignores blank queries and, when the listener does not handle one, starts a
        // search through the searchable info.
        if (listener == null || !listener.b(query)) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    public void setQueryHint(CharSequence hint) {
        queryText.setHint(hint);
    }

    public CharSequence getQuery() {
        return queryText.getText();
    }

    public void setQuery(CharSequence query, boolean submit) {
        queryText.setText(query);
        if (query != null) {
            queryText.setSelection(queryText.length());
        }
        if (submit) {
            submit();
        }
    }

    public void setSearchableInfo(SearchableInfo searchable) {
        // Only the hint is taken from the searchable info. The library also uses it for query
        // suggestions and the voice search button.
        if (searchable != null && searchable.getHintId() != 0) {
            queryText.setHint(getContext().getString(searchable.getHintId()));
        }
    }

    public void setIconified(boolean iconify) {
        iconified = iconify;
        // Iconifying always clears the text and collapses at once. The library, when text is
        // present, only clears it and stays expanded.
        if (iconify) {
            queryText.setText("");
            queryText.clearFocus();
        } else {
            queryText.requestFocus();
        }
        updateViews();
    }

    private void updateViews() {
        searchButton.setVisibility(iconified ? VISIBLE : GONE);
        editFrame.setVisibility(iconified ? GONE : VISIBLE);
    }

    @Override
    public void onActionViewExpanded() {
        setIconified(false);
    }

    @Override
    public void onActionViewCollapsed() {
        setQuery("", false);
        setIconified(true);
    }
}
