/*
 * Lets the user pick a global proxy mode, enter a proxy address and turn the proxy on or off per
 * app, all through ProxySelectionViewModel. u1 obtains the view model. T1 registers binders for
 * action rows, the address row and headers, observes the view model's settings and selection, and
 * asks it to load both. Each observed change rebuilds the whole list from the new value plus the
 * view model's other current value and diffs it into the adapter. Dialog choices go back to the
 * view model, and its updates return through the same observers.
 */
package app.settings3;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter2.MultiTypeAdapter;
import app.files.ActionBarUtils;
import app.inject.ComponentLocator;
import app.list.ActionItemDelegate;
import app.list.ActionItem2;
import app.list.HeaderAdapterDelegate;
import app.list.HeaderItem;
import app.list.IconLabelItem;
import app.list.ItemBinder;
import app.list.ItemClickListener;
import app.list.ItemDiffCallback;
import app.list.LabelItem;
import app.list.TextItemBinder;
import app.searchterms.SearchTerms;
import app.settings2.AppSettings2;
import ui.dialog.DialogBuilder;
import fragment.RecyclerFragment;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;

public class ProxyFragment extends RecyclerFragment {

    /**
     * Assigned in u1 and used from T1 on; every click handler reads or writes through it.
     */
    public ProxySelectionViewModel viewModel;
    public MultiTypeAdapter adapter;

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.z2()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter = new MultiTypeAdapter(Collections.emptyList());

        ItemBinder binder = new ActionItemDelegate();
        binder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LabelItem item) {
                onRowClick(view, position, (ActionItem2) item);
            }
        });
        this.adapter.i(ActionItem2.class, binder);


        // The variable is reused for the address row; the action-row binder was already
        // registered, so reassigning binder leaves that registration as it is.
        binder = new TextItemBinder();
        binder.setListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, LabelItem item) {
                onUrlRowClick(view, position, (IconLabelItem) item);
            }
        });
        adapter.i(IconLabelItem.class, binder);

        // Binder for section header (non-interactive)
        adapter.i(HeaderItem.class, new HeaderAdapterDelegate());

        this.recyclerView.setAdapter(this.adapter);

        // Observers are attached first; loadSelection then fills the settings and the selection
        // that the observers render as rows.
        observeViewModel();
        viewModel.loadSelection();
    }

    @Override
    public void onActionBarCreated(TYFActionBar bar) {
        super.onActionBarCreated(bar);

        ActionBarUtils.setTitle(bar, V0(StringRes.proxy_mode));
    }

    public final void submitItems(List<Object> items) {
        // The diff is computed from adapter.t() and items before adapter.f receives the new list,
        // and the result is dispatched afterwards.
        final ItemDiffCallback cb = new ItemDiffCallback(this.adapter.t(), items);
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(cb);
        this.adapter.f(items);
        result.dispatchUpdatesTo(this.adapter);
    }

    public final void onRowClick(View view, int position, ActionItem2 item) {
        final int id = item.getId();

        // first row: proxy mode (single choice dialog)
        if (1 == id) {
            // Without loaded settings the current mode is unknown, so no dialog is shown.
            final AppSettings2 settings = viewModel.getSettings();
            if (null == settings) {
                return;
            }

            final String tag[] = new String[3];
            tag[0] = V0(StringRes.proxy_mode_on);
            tag[1] = V0(StringRes.proxy_mode_off);
            tag[2] = V0(StringRes.proxy_mode_advanced);

            // Maps the stored flags to a dialog index, with advanced taking precedence: advanced
            // gives 2, enabled alone gives 0, neither gives 1 (off).
            int selection = 1;
            if (settings.isProxyAdvanced()) {
                selection = 2;
            } else if (settings.isProxyEnabled()) {
                selection = 0;
            }
            // Copied to a final local so the anonymous listener can capture it.
            final int currentSelection = selection;

            DialogBuilder.create(this.z2())
                    .setMessage(V0(StringRes.proxy_mode))
                    .setChoiceItems(tag, selection, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onModeSelected(currentSelection, parent, view, position, id);
                        }
                    })
                    .showCentered();
        } else {
            // Any other action row is an app row whose label is its term.
            showAppMenu(item.getLabel());
        }
    }

    public void onUrlRowClick(View view, int position, IconLabelItem item) {
        showUrlDialog();
    }

    public void onModeSelected(int currentSelection,
                        AdapterView<?> parent, View view, int position, long id) {
        // Picking the mode that is already active writes nothing.
        if (position == currentSelection) {
            return;
        }

        // Position 0 passes (false, true), 1 passes (false, false) and 2 passes (true, true).
        // updateSettings saves the first argument as the advanced flag and the second as the
        // enabled flag, so position 0 stores enabled without advanced, and position 2 stores both,
        // which onRowClick maps back to index 2.
        final boolean isChecked = 2 == position;
        final boolean legacy = position != 1;
        this.viewModel.updateSettings(isChecked, legacy);
    }

    public void onAppsChanged(SearchTerms selection) {
        // Settings come from the view model's current value, so a null there yields the mode row
        // without a subtitle.
        submitItems(buildItems(this.viewModel.getSettings(), selection));
    }

    public void onSettingsChanged(AppSettings2 settings) {
        // Pairs the new settings with the selection field held by the view model.
        submitItems(buildItems(settings, this.viewModel.getSelection()));
    }

    public void onRemoveApp(final String label, View view) {
        this.viewModel.removeApp(label);
    }

    public void onAppToggled(final String label, AdapterView<?> parent, View view, int position, long id) {
        // Index 0 of the per-app menu is app_proxy_on, so position 0 enables the proxy for the
        // term.
        this.viewModel.setAppEnabled(label, 0 == position);
    }

    public void onInputConfirmed(View view, DialogBuilder.Result output) {
        // Index 0 is the single text field added in showUrlDialog.
        final String url = output.editTexts[0];
        // The entered text is stored as a term with the opposite of the global proxy state; with
        // the proxy on, for example, it is saved with enable false.
        this.viewModel.setAppEnabled(url, !this.viewModel.isChecked());
    }

    public final void observeViewModel() {
        this.viewModel.getSettingsLive().observe(this.Z0(), new Observer<AppSettings2>() {
            @Override
            public void onChanged(AppSettings2 Settings) {
                onSettingsChanged(Settings);
            }
        });

        this.viewModel.getSelectionLive().observe(this.Z0(), new Observer<SearchTerms>() {
            @Override
            public void onChanged(SearchTerms terms) {
                onAppsChanged(terms);
            }
        });
    }

    /**
     * Get summary.
     */
    public final String getSubtitle(boolean checked, boolean advanced) {
        // Advanced mode overrides the checked flag when choosing the subtitle.
        if (advanced) {
            return V0(StringRes.proxy_summary_advanced);
        } else {
            return V0(checked ? StringRes.proxy_summary_on : StringRes.status_off);
        }
    }

    public final void showAppMenu(String term) {
        // per-app action menu (single choice)
        if (null != term && !term.isEmpty()) {
            // Null or empty labels open no menu.
            final String choiceItems[] = new String[2];
            choiceItems[0] = V0(StringRes.app_proxy_on);
            choiceItems[1] = V0(StringRes.app_proxy_off);

            final boolean proxyEnabled = viewModel.isAppEnabled(term);
            // Preselects the entry that matches onAppToggled, where position 0 means enabled.
            final int currentSelection = proxyEnabled ? 0 : 1;

            DialogBuilder.create(z2())
                    .setMessage(term)
                    .setChoiceItems(choiceItems, currentSelection, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            onAppToggled(term, parent, view, position, id);
                        }
                    })
                    .setPositiveButton(android.R.string.ok, null)
                    .setNeutralButton(StringRes.remove, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRemoveApp(term, v);
                        }
                    })
                    .showCentered();
        }
    }

    public final List<Object> buildItems(AppSettings2 settings, SearchTerms selection) {
        final ArrayList<Object> items = new ArrayList<>();

        // True when settings are missing or the proxy is on in either mode; it only chooses the
        // header text above the getFirstTerms list.
        final boolean bypassFileType = null == settings || settings.isProxyEnabled() || settings.isProxyAdvanced();

        // proxy mode (action row)
        if (null == settings) {
            items.add(new ActionItem2(1, V0(StringRes.proxy_mode)));
        } else {
            items.add(new ActionItem2(1, V0(StringRes.proxy_mode),
                    getSubtitle(settings.isProxyEnabled(), settings.isProxyAdvanced())));
        }

        // proxy address (icon + label, clickable)
        items.add(new IconLabelItem(2, V0(StringRes.proxy_address),
                IconLoader.getDrawableByResId(this.z2(), DrawableRes.ic_proxy_address, StringRes.proxy_address_icon_label)));

        // handle auxiliary information
        if (null == selection) {
            // Without a selection only the mode row and the address row are returned.
            return items;
        }

        // apps with the proxy turned off
        final List<String> disabledApps = selection.getSecondTerms();
        // A list that is null or empty gets no header, so an empty section never appears.
        if ((null != disabledApps) && !disabledApps.isEmpty()) {
            items.add(new HeaderItem(V0(StringRes.status_off)));

            for (String t : disabledApps) {
                // Each app row's id is its term's hashCode and its label is the term, which
                // onRowClick passes to showAppMenu.
                items.add(new ActionItem2(t.hashCode(), t));
            }
        }

        // apps with the proxy turned on
        final List<String> enabledApps = selection.getFirstTerms();
        if ((null != enabledApps) && !enabledApps.isEmpty()) {
            items.add(new HeaderItem(V0(bypassFileType ?
                    StringRes.apps_header_proxy_on :
                    StringRes.apps_header_proxy_off)));

            for (String t : enabledApps) {
                items.add(new ActionItem2(t.hashCode(), t));
            }
        }

        return items;
    }

    public final void showUrlDialog() {
        DialogBuilder.create(z2())
                .setMessage(StringRes.proxy_address)
                .setTitle(V0(viewModel.isChecked() ?
                        StringRes.proxy_address_hint_on :
                        StringRes.proxy_address_hint_off))
                .addEditText("", "www.example.com", InputType.TYPE_CLASS_TEXT)
                .setPositiveButton(android.R.string.ok, new DialogBuilder.ResultCallback() {
                    @Override
                    public void onResult(View v, DialogBuilder.Result output) {
                        onInputConfirmed(v, output);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);

        // The view model comes from a ViewModelProvider built with the factory from
        // ComponentLocator; T1 depends on it being assigned here.
        ViewModelProvider provider = new ViewModelProvider(this, ComponentLocator.getViewModelFactory());
        this.viewModel = provider.get(ProxySelectionViewModel.class);
    }
}
