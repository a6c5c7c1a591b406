/*
 * Lists user agents, built-in entries first and then stored entries of type 1, and marks the one
 * whose id equals selectedId. A click selects a row, saving its id and, for custom ids, its
 * content. A long press on an entry with a positive id offers edit or delete. Add and edit open
 * UserAgentEditorFragment with the id, 0 for a new entry. A positive id returned under REQUEST_KEY
 * is reloaded asynchronously and inserted or replaced in the list.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import app.files.ActionBarUtils;
import app.files.UserAgentUtils;
import app.inject.ComponentLocator;
import app.list.CheckRowView;
import app.log.Log2;
import app.lock.data.AppDataSource;
import app.rx.AutoDisposeConverters;
import app.settings.data.SettingsData;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import fragment.RecyclerFragment;
import recycler.RecyclerAdapter;
import viewholder.ViewHolder;
import res.DrawableRes;
import res.StringRes;
import schedulers.MainScheduler;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import util.FragmentNav;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public class UserAgentFragment extends RecyclerFragment {

    /**
     * Used both as the fragment-result request key and as the Bundle key holding the returned id.
     */
    private static final String REQUEST_KEY = "ua_result";

    public PreferenceStore preferences;
    public AppDataSource userAgentStore;

    public RecyclerAdapter<SettingsData> adapter;

    /**
     * Placeholder until loadUserAgents reads the stored id.
     */
    public int selectedId = -999;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts empty and is filled by loadUserAgents at the end of this method.
        this.adapter = new UserAgentAdapter(Collections.<SettingsData>emptyList());
        LinearLayoutManager lm = new LinearLayoutManager(z2());
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                UserAgentFragment.this.onItemClick(view, position);
            }
        });
        adapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, int position) {
                return UserAgentFragment.this.onItemLongClick(view, position);
            }
        });
        recyclerView.setAdapter(adapter);

        // These must be set before loadUserAgents, which reads both.
        preferences = ComponentLocator.getSettings();
        userAgentStore = ComponentLocator.getSyncManager();
        loadUserAgents();
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        ActionBarUtils.setTitle(actionBar, StringRes.user_agent);
        // Adds an action bar button whose click opens the editor for a new entry.
        actionBar.i(new TYFActionBar.a_2(1, 1,
                IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add, StringRes.add_icon_label),
                V0(StringRes.add)), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClick(v);
            }
        });
    }

    public final void updateUserAgent(final int userAgentId) {
        Log2.logTrace("update user agent: %d", userAgentId);
        // Nothing is done before the view has created the adapter.
        if (adapter == null) {
            return;
        }
        // The row position is looked up before the fetch; -1 means the id is not yet listed.
        final int position = findPositionById(userAgentId);

        kg.e_2.g(new Callable<SettingsData>() {
            @Override
            public SettingsData call() {
                return fetchUserAgent(userAgentId);
            }
        }).m(ah.a_2.b()).j(MainScheduler.mainScheduler()).o(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(new ng.e_2() {
                    @Override
                    public void a(Object userAgent) {
                        onUserAgentLoaded(position, userAgentId, (SettingsData) userAgent);
                    }
                }, LogErrorConsumer.INSTANCE);
    }

    public SettingsData fetchUserAgent(int userAgentId) {
        return userAgentStore.getSettings().getById(userAgentId);
    }

    public void onUserAgentLoaded(int position, int userAgentId, SettingsData newData) {
        // An unlisted id is appended at the end without being selected. A listed id replaces its
        // row and, if it is the selected entry, is selected again so the saved content follows the
        // edit.
        if (position < 0) {
            adapter.insertItem(adapter.getItemCount(), newData);
        } else {
            adapter.setItem(position, newData);
            if (userAgentId == this.selectedId) {
                selectUserAgent(newData);
            }
        }
    }

    public final void selectUserAgent(SettingsData item) {
        // Stores the id in every case but the content only for ids UserAgentUtils counts as
        // custom. No rows are redrawn here, so callers must notify the adapter.
        selectedId = item.getId();
        preferences.setUserAgentId(selectedId);
        if (UserAgentUtils.isCustom(selectedId)) {
            preferences.setUserAgent(item.getContent());
        }
        AppSettings.getInstance().setChanged(true);
    }

    public final void loadUserAgents() {
        // Built-in entries come first, then stored entries are appended to the list getBuiltIn
        // returned, and the adapter receives that combined list.
        List<SettingsData> data = UserAgentUtils.getBuiltIn(z2());
        selectedId = this.preferences.getUserAgentId();
        List<SettingsData> stored = userAgentStore.getSettings().getByType(1);
        data.addAll(stored);
        adapter.setItems(data);
    }

    public void onAddClick(View v) {
        // Id 0 opens the editor for a new entry.
        openUserAgentEditor(0);
    }

    public void onItemClick(View view, int position) {
        Log2.logTrace("item click: %d", position);
        // Clicking the row that is already selected does nothing. Otherwise the old row, if
        // listed, and the new row are redrawn. For example, with the selection at row 2 a click on
        // row 5 redraws rows 2 and 5.
        int p = findPositionById(selectedId);
        if (p == position) {
            return;
        }
        selectUserAgent(adapter.getItem(position));
        if (p >= 0) {
            adapter.notifyItemChanged(p);
        }
        adapter.notifyItemChanged(position);
    }

    public boolean onItemLongClick(View view, final int position) {
        final SettingsData item = adapter.getItem(position);
        final int id = item.getId();
        // Entries with ids of zero or less return false, so the long press is not consumed and no
        // menu opens.
        if (id <= 0) {
            return false;
        }
        DialogBuilder.create(z2())
                .setItems(new String[]{V0(StringRes.edit), V0(StringRes.delete)}, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int which, long rowId) {
                        onContextOptionClick(id, position, parent, view, which, rowId);
                    }
                })
                .showAtView(view);
        return true;
    }

    public void onContextOptionClick(int id, int position, AdapterView parent, View v, int which, long id2) {
        // Option 0 edits and every other option deletes. Deleting the selected entry first selects
        // row 0 and redraws it, then removes the entry from the store and its row at the position
        // captured at long-press time.
        switch (which) {
            case 0:
                openUserAgentEditor(id);
                return;

            default:
                if (id == selectedId) {
                    selectUserAgent(adapter.getItem(0));
                    adapter.notifyItemChanged(0);
                }
                userAgentStore.getSettings().delete(id);
                adapter.removeItem(position);
                return;
        }
    }

    public void onUserAgentResult(String s, Bundle extras) {
        // A missing id reads as 0, so an empty result refreshes nothing.
        int id = extras.getInt(REQUEST_KEY, 0);
        if (id > 0) {
            updateUserAgent(id);
        }
        J0().q(REQUEST_KEY);
    }

    public final int findPositionById(int id) {
        // Linear scan that returns the first row with the id, or -1 when none matches.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (adapter.getItem(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public class UserAgentAdapter extends RecyclerAdapter<SettingsData> {

        public UserAgentAdapter(List<SettingsData> items) {
            super(items);
        }

        @Override
        public View createItemView(Context context, ViewGroup parent) {
            CheckRowView view = new CheckRowView(context);
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public void bindItem(ViewHolder holder, SettingsData item, int position) {
            // The checked state comes from the fragment's current selectedId, so each rebind after
            // a selection change moves the check mark, and the subtitle is always hidden.
            boolean checked = item.getId() == selectedId;
            holder.setChecked(CheckRowView.checkId, checked);
            holder.setText(CheckRowView.titleId, item.getTitle());

            holder.setVisible(CheckRowView.subtitleId, false);
        }

    }

    public final void openUserAgentEditor(int id) {
        // onUserAgentResult is registered for REQUEST_KEY before navigating, so the editor's
        // result reaches it.
        J0().n1(REQUEST_KEY, this, new FragmentResultListener() {
            @Override
            public void onFragmentResult(String requestKey, Bundle result) {
                onUserAgentResult(requestKey, result);
            }
        });

        Bundle args = UserAgentEditorFragment.createArgs(id);
        FragmentNav.navigate(this, UserAgentEditorFragment.class, args, null);
    }
}
