/*
 * Shows a list of strings derived from a path passed in the fragment arguments, and shows a toast
 * with an entry when it is tapped. onActionBarCreated reads the path and an optional title from
 * the arguments. onViewCreated builds an adapter over the shared paths list and starts a chain
 * that feeds path through FilterParseFunction and delivers the result to onItemsLoaded, which
 * refills the list and toggles the placeholder. The chain reads path when onViewCreated runs, so
 * path must already be set by then.
 */
package app.adblock.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.List;

import recycler.TextItemLayout;
import recycler.BaseListAdapter;
import viewholder.ViewHolder;
import app.R;
import app.files.ActionBarUtils;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import fragment.RecyclerFragment;
import kg.n_2;
import util.ToastUtils;

public class FileListFragment extends RecyclerFragment {

    public BaseListAdapter<String> adapter;
    public List<String> paths;
    public String path;

    /**
     * Always stores the path, but stores the title only for a non-empty query, so an empty query
     * keeps the default file_list title in onActionBarCreated.
     */
    public static Bundle newArguments(String path, String query) {
        Bundle args = new Bundle();
        args.putString("path", path);

        if (!TextUtils.isEmpty(query)) {
            args.putString("title", query);
        }

        return args;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is built over this same list object, so onItemsLoaded changes it in place
        // rather than replacing it.
        paths = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(z2()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new FileAdapter(TextItemLayout.create(),
                paths);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);

        // Map the path to its entries and hand them to onItemsLoaded, bound to the view lifecycle.
        n_2.g(path)
                .h(FilterParseFunction.INSTANCE)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.lifecycleConverter(Z0()))
                .d(this::onItemsLoaded, ThrowableTraceConsumer.INSTANCE);
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);

        // The title falls back to the file_list string when there are no arguments or no "title"
        // key.
        String query    = getString(R.string.file_list);
        Bundle args = t0();

        if (args != null) {
            if (args.containsKey("path")) {
                this.path = args.getString("path");
            }

            if (args.containsKey("title")) {
                query = args.getString("title");
            }
        }

        ActionBarUtils.setTitle(actionBar, query);
    }

    /**
     * The parameter shadows the field: this.paths is the adapter's list and is cleared and
     * refilled, while paths is the freshly loaded result.
     */
    public void onItemsLoaded(List<String> paths) {
        this.paths.clear();
        this.paths.addAll(paths);
        adapter.notifyDataSetChanged();
        Log2.logTrace("count: %d", paths.size());
        // The placeholder is shown only when the result is empty.
        showPlaceholder(paths.isEmpty());
    }

    public void onItemClick(View view, int position) {
        // position indexes the same list the adapter shows, so the toast carries the tapped row's
        // string.
        ToastUtils.show(z2(), R.string.file_list, paths.get(position));
    }

    /**
     * Binds each string into the text view of the TextItemLayout row.
     */
    public class FileAdapter extends BaseListAdapter<String> {

        public FileAdapter(TextItemLayout types, List<String> paths) {
            super(types, paths);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, String item, int position) {
            holder.setText(TextItemLayout.textId, item);
        }
    }
}
