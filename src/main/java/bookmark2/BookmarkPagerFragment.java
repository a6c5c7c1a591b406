package bookmark2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.bookmark2.BookmarkItem;
import app.inject.ComponentLocator;
import app.ui.ResponsiveDialogFragment;

import layout.ViewAnchor;

import res.StringRes;

import util.ToastUtils;

/**
 * The main bookmark dialog fragment. Uses ViewPager2 to host two tabs:
 * <ul>
 *   <li>Tab 0: {@link BookmarkEditFragment} — edit bookmark title, URL, folder</li>
 *   <li>Tab 1: {@link BookmarkFolderFragment} — select a folder</li>
 * </ul>
 */
public class BookmarkPagerFragment extends ResponsiveDialogFragment {

    public BookmarkViewModel viewModel;
    public ViewPager2 pager;

    /**
     * Creates a new instance of the bookmark dialog with a given position.
     *
     * @param id    the bookmark ID
     * @param position a position that is passed back with the dialog result
     * @return a new fragment instance
     */
    public static BookmarkPagerFragment newInstanceAtPosition(String id, int position) {
        return newInstance(id, null, null, position);
    }

    /**
     * Creates a new instance of the bookmark dialog for adding a new bookmark.
     *
     * @param url   the URL to bookmark
     * @param title an optional title
     * @return a new fragment instance
     */
    public static BookmarkPagerFragment newInstanceFromUrl(String url, String title) {
        return newInstance(null, url, title, -1);
    }

    /**
     * Creates a new instance of the bookmark dialog.
     *
     * @param id    the bookmark ID (may be null for new bookmarks)
     * @return a new fragment instance
     */
    public static BookmarkPagerFragment newInstanceForId(String id) {
        return newInstanceAtPosition(id, -1);
    }

    /**
     * Null arguments are left out of the bundle, so readers get null from getString. Position is
     * always stored, and the other factories pass -1.
     */
    public static BookmarkPagerFragment newInstance(String id, String url, String title, int position) {
        Bundle args = new Bundle();
        BookmarkPagerFragment fragment = new BookmarkPagerFragment();
        if (id != null) {
            args.putString("id", id);
        }
        if (title != null) {
            args.putString("title", title);
        }
        if (url != null) {
            args.putString("url", url);
        }
        args.putInt("position", position);
        fragment.G2(args);
        return fragment;
    }

    @Override
    public View y1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewAnchor<>(new ViewPager2(z2()),
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        ).getView();
        return pager;
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory())
                .get(BookmarkViewModel.class);
        // Falls back to 0 without arguments. This value is only echoed back in the save and delete
        // results, not used to pick a page.
        viewModel.setTabPosition(t0() != null ? t0().getInt("position", 0) : 0);
        // loadBookmarkAndFolder tries id before url. title is used only when no stored bookmark
        // matches.
        viewModel.load(
                t0() == null ? null : t0().getString("id"),
                t0() == null ? null : t0().getString("url"),
                t0() != null ? t0().getString("title") : null);
    }

    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);

        // Swiping is disabled, so pages change only through the ViewModel's tab selection.
        pager.setUserInputEnabled(false);
        pager.setAdapter(new BookmarkPagerAdapter(u0(), a()));

        viewModel.getTabSelection().observe(Z0(), this::selectPage);
        viewModel.getCloseEvent().observe(Z0(), this::closeOnDone);
        viewModel.getSaveEvent().observe(Z0(), this::onSaveSucceeded);
        viewModel.getDeleteEvent().observe(Z0(), this::onDeleteSucceeded);
        viewModel.getScrollEvent().observe(Z0(), this::setPagerHeight);
    }

    public void closeOnDone(Void v) {
        X2();
    }

    public void selectPage(Integer page) {
        pager.setCurrentItem(page, true);
    }

    /**
     * Sets the ViewPager height to match the content height reported by a page.
     */
    public final void setPagerHeight(int height) {
        // Skips a missing pager and non-positive heights, such as one measured before layout.
        // Layout params are reset only when the height actually changes, which avoids needless
        // relayouts.
        if (pager == null || height <= 0) return;
        android.view.ViewGroup.LayoutParams params = pager.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            pager.setLayoutParams(params);
        }
    }

    public void onSaveSucceeded(Void v) {
        ToastUtils.showTextRes(z2(), StringRes.bookmarkSaved);
        // requireBookmark throws if no bookmark has been loaded. A save event only follows a
        // loaded bookmark.
        BookmarkItem bookmark = viewModel.requireBookmark();
        Bundle result = new Bundle();
        result.putString("id", bookmark.getId());
        result.putInt("position", viewModel.getTabPosition());
        // Save and delete both post under this one result key with the bookmark id and the stored
        // position, so a listener tells them apart by other means.
        x2().X().setFragmentResult("bookmarkDialogResult2", result);
    }

    public void onDeleteSucceeded(Void v) {
        // The in-memory item still holds the title after deletion, so the toast can name it.
        BookmarkItem bookmark = viewModel.requireBookmark();
        ToastUtils.showText(z2(),
                getString(StringRes.bookmarkDeleted, bookmark.getTitle()));
        Bundle result = new Bundle();
        result.putString("id", bookmark.getId());
        result.putInt("position", viewModel.getTabPosition());
        x2().X().setFragmentResult("bookmarkDialogResult2", result);
    }

    public static class BookmarkPagerAdapter extends FragmentStateAdapter {

        /**
         * Maps page index to page type; unknown types fall back to the edit page. Index 0 must
         * stay the edit page, because the ViewModel selects tab 0 to return to it.
         */
        public final int[] pageTypes = new int[]{0, 1};

        public BookmarkPagerAdapter(FragmentManager manager, Lifecycle lifecycle) {
            super(manager, lifecycle);
        }

        @Override
        public Fragment i(int position) {
            switch (pageTypes[position]) {
                case 1:
                    return new BookmarkFolderFragment();
                case 0:
                default:
                    return new BookmarkEditFragment();
            }
        }

        @Override
        public int getItemCount() {
            return pageTypes.length;
        }
    }
}
