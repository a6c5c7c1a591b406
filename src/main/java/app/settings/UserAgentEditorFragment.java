/*
 * Edits one user-defined user agent in a form with a name field and a multi-line agent field.
 * createContentView reads the id from the arguments and, for a positive id, fills both fields from
 * the synced settings repository. save trims and checks both fields, then updates or inserts the
 * entry in that same repository. The resulting id goes back to the parent fragment manager before
 * the screen is popped.
 */
package app.settings;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.settings.data.SettingsData;
import app.settings.data.SettingsRepository;
import fragment.ContentFragment;
import res.StringRes;
import util.ToastUtils;

/**
 * Adds (id 0) or edits one of the user's own user agents: a name and the agent text. Saving
 * stores it and reports its id to the list under "ua_result", then closes the screen.
 */
public class UserAgentEditorFragment extends ContentFragment {
    /**
     * Argument key of the id; a missing id reads as 0, which means a new entry.
     */
    public static final String KEY_ID = "id";
    public static final String RESULT_KEY = "ua_result";
    /** SettingsData type of stored user agents. */
    public static final int TYPE_USER_AGENT = 1;

    /**
     * Set from the arguments in createContentView; save uses it to choose between update and
     * insert.
     */
    public int id;
    public EditText titleView;
    public EditText contentView;

    public static Bundle createArgs(int id) {
        Bundle args = new Bundle();
        args.putInt(KEY_ID, id);
        return args;
    }

    public SettingsRepository repository() {
        return ComponentLocator.getSyncManager().getSettings();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        Bundle args = getArguments();
        id = args == null ? 0 : args.getInt(KEY_ID, 0);
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        titleView = new EditText(requireContext());
        titleView.setHint(StringRes.title_hint);
        titleView.setSingleLine(true);
        contentView = new EditText(requireContext());
        contentView.setHint(StringRes.user_agent);
        contentView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        contentView.setMinLines(3);
        layout.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        layout.addView(contentView, new LinearLayout.LayoutParams(-1, -2));
        if (id > 0) {
            SettingsData data = repository().getById(id);
            // When no entry has this id, the fields stay empty, yet save still goes through update
            // with this id.
            if (data != null) {
                titleView.setText(data.title);
                contentView.setText(data.content);
            }
        }
        return layout;
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, StringRes.user_agent);
        actionBar.i(new TYFActionBar.a_2(1, 0, null, getString(StringRes.save)), v -> save());
    }

    /** Stores the agent; an empty name or text is refused. */
    public void save() {
        String title = titleView.getText().toString().trim();
        String content = contentView.getText().toString().trim();
        // Checked after trimming, so a name made only of spaces is refused too; the toast shows
        // the user-agent label.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            ToastUtils.show(requireContext(), StringRes.user_agent);
            return;
        }
        SettingsData data = SettingsData.createTypeOne(id, title, content);
        data.setType(TYPE_USER_AGENT);
        data.setUpdatedAt(System.currentTimeMillis());
        int savedId;
        if (id > 0) {
            // A failed update reports 0 instead of the id; an insert reports whatever id the
            // repository returns.
            savedId = repository().update(id, data) ? id : 0;
        } else {
            savedId = repository().insert(data);
        }
        Bundle result = new Bundle();
        // The id is stored under the same key that names the request, "ua_result".
        result.putInt(RESULT_KEY, savedId);
        getParentFragmentManager().setFragmentResult(RESULT_KEY, result);
        getParentFragmentManager().popBackStack();
    }
}
