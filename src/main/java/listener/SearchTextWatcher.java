/*
 * Rebuilds the picker's search results after every text change and switches between the full list,
 * the results list and the no-result layout. All the views and lists belong to the activity; this
 * watcher only rewrites searchResults in place and notifies the adapters.
 */
package listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import java.util.Locale;

import model.AppInfo;

/**
 * Filters the picker by app name as the user types: an empty query shows the full grouped list,
 * otherwise the matching apps (or the no-result note).
 */
public class SearchTextWatcher implements TextWatcher {
    public final MultiLockAppActivity activity;

    public SearchTextWatcher(MultiLockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The query is trimmed and lowercased with the default locale, as each label is below, so
        // matching ignores case and surrounding spaces.
        String query = s == null ? "" : s.toString().trim().toLowerCase(Locale.getDefault());
        activity.searchCloseView.setVisibility(TextUtils.isEmpty(query) ? View.GONE : View.VISIBLE);
        // An empty query restores the full grouped list and hides every search view.
        if (TextUtils.isEmpty(query)) {
            activity.searchResults.clear();
            activity.searchListView.setVisibility(View.GONE);
            activity.noSearchResultLayout.setVisibility(View.GONE);
            activity.searchTopTips.setVisibility(View.GONE);
            activity.appListView.setVisibility(View.VISIBLE);
            activity.appAdapter.notifyDataSetChanged();
            return;
        }
        // Results are written into the list the search adapter holds.
        activity.searchResults.clear();
        // A substring match over every non-header app: "cal" finds both "Calendar" and
        // "Calculator".
        for (AppInfo app : activity.allApps) {
            if (!app.isHeader && app.getLabel().toLowerCase(Locale.getDefault()).contains(query)) {
                activity.searchResults.add(app);
            }
        }
        activity.appListView.setVisibility(View.GONE);
        boolean found = !activity.searchResults.isEmpty();
        // Exactly one of the results list and the no-result layout is shown; the count tip shows
        // only when there are results.
        activity.searchListView.setVisibility(found ? View.VISIBLE : View.GONE);
        activity.noSearchResultLayout.setVisibility(found ? View.GONE : View.VISIBLE);
        activity.searchTopTips.setVisibility(found ? View.VISIBLE : View.GONE);
        activity.searchTopTips.setText(activity.getString(R.string.search_result_count, activity.searchResults.size()));
        activity.searchAdapter.notifyDataSetChanged();
    }
}
