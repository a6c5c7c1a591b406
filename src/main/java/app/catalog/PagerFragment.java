/*
 * Hosts a two-page ViewPager2 in a ResponsiveDialogFragment, with CheckListFragment at position 0
 * and OptionsFragment at position 1. Swiping is off, so pages change only when the view model's
 * pageNumber changes. The "url" argument set by newInstance becomes the view model's query, and
 * each event posted to the view model is dispatched by its id to open the script editor, return a
 * chosen value to the listener, open the script list or toggle the favorite flag. The view model
 * is requested in onCreate with this fragment as owner.
 */
package app.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.scripts.ui.ScriptEditorFragment;
import app.scripts.ui.ScriptListFragment;
import app.ui.ResponsiveDialogFragment;

import layout.ViewConfigurator;

import ui.dialog.DialogBuilder;

import util.FragmentNav;

public class PagerFragment extends ResponsiveDialogFragment {
    public ItemsViewModel viewModel;
    /**
     * Built in onViewCreated over the child fragment manager, so both pages are child fragments of
     * this dialog.
     */
    public PageAdapter pagerAdapter;
    public ViewPager2 pager;
    /**
     * May stay null; a chosen value (id -1) is then dropped.
     */
    @Nullable
    public ResultListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only showPage moves between pages.
        pager.setUserInputEnabled(false);
        pagerAdapter = new PageAdapter(getChildFragmentManager(), getLifecycle());
        this.pager.setAdapter(this.pagerAdapter);

        String query = null;
        Bundle args = getArguments();
        // A missing or empty argument bundle leaves the query null.
        if (null != args && !args.isEmpty()) {
            query = args.getString("url");
        }
        viewModel.setQuery(query);
        // pageNumber drives showPage and event drives onActionSelected, both bound to the view
        // lifecycle.
        viewModel.pageNumber.observe(getViewLifecycleOwner(), this::showPage);
        viewModel.event.observe(getViewLifecycleOwner(), this::onActionSelected);

    }

    /**
     * Cases 0, 1 and 3 act only when FragmentNav finds a fragment in the activity; case -1 acts
     * only when listener, current key and text are all non-null; unknown ids do nothing.
     */
    public void onActionSelected(DialogBuilder.Item item) {
        // -1: chosen value, 0: new script, 1: edit selected script, 2: toggle, 3: script list
        switch (item.getId()) {
            case 0:
            case 1: {
                Fragment fragment = FragmentNav.findFragment(requireActivity());
                if (null != fragment) {
                    X2();
                    // Id 0 seeds the editor with the query, id 1 with the selected script's id.
                    Bundle arguments = item.getId() == 0 ? ScriptEditorFragment.createUrlArgs(
                            viewModel.getQuery()
                    ) : ScriptEditorFragment.createIdArgs(
                            viewModel.getSelectedId()
                    );
                    FragmentNav.navigate(fragment, ScriptEditorFragment.class, arguments);
                }
            }
            break;
            case -1: {
                String key = viewModel.getCurrentKey();
                String value = item.getText();
                if (null != listener && null != key && null != value) {
                    X2();
                    listener.onResult(key, value);
                }

            }
            break;
            case 3: {
                Fragment fragment = FragmentNav.findFragment(requireActivity());
                if (null != fragment) {
                    X2();
                    FragmentNav.navigateTo(fragment, ScriptListFragment.class);
                }
            }
            break;
            case 2:
                // Toggling stays inside the dialog and does not navigate.
                viewModel.toggleFavorite();
                break;
            default:
                break;
        }
    }


    /**
     * Stores the query under "url", the key onViewCreated reads back.
     */
    static public PagerFragment newInstance(String query) {
        final Bundle args = new Bundle();
        args.putString("url", query);
        PagerFragment fragment = new PagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(ItemsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.pager = new ViewConfigurator<>(new ViewPager2(requireContext()))
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .getView();
        return this.pager;
    }

    public void applyQuery(String query) {
        // Hands the string to loadFromJson; it must be called after onCreate, which sets
        // viewModel.
        viewModel.loadFromJson(query);
    }

    public void setListener(@Nullable ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly two positions; any other position yields an empty Fragment.
     */
    public static class PageAdapter extends FragmentStateAdapter {

        public PageAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (0 == position) {
                return new CheckListFragment();
            } else if (1 == position) {
                return new OptionsFragment();
            }
            return new Fragment();
        }
    }

    public void showPage(Integer position) {
        // Animates to the requested page.
        pager.setCurrentItem(position, true);
    }

    /**
     * Receives the view model's current key and the text of the chosen value row.
     */
    public interface ResultListener {
        void onResult(String key, String value);
    }
}
