/*
 * Shows the folder tree as a list for choosing the bookmark's folder, plus a create-folder panel
 * that the FAB opens and closes. T1 wires the back button, FAB, name field and create button, and
 * sets up the RecyclerView with a MultiTypeAdapter that sends BookmarkFolderWrapper rows to a
 * BookmarkFolderAdapter. It also observes the ViewModel's folder list. Each new list is diffed
 * against the rows on screen, re-indented by its size and scrolled to its selected row. Tapping a
 * row selects that folder and returns to tab 0, as does the back button; creating a folder sends
 * its name to the ViewModel.
 */
package bookmark2;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bookmark.BookmarkDiffCallback;
import app.bookmark.BookmarkFolderAdapter;
import app.bookmark.BookmarkFolderWrapper;
import app.files.FeatureFlags;
import app.inject.ComponentLocator;

import fragment.BaseFragment;

import res.DimenRes;
import res.Ids;
import res.Layouts;

import adapter2.MultiTypeAdapter;

import ui.style.ThemeValues;

import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;

import java.util.Collections;
import java.util.List;

/**
 * Tab 1 of the bookmark dialog. Shows the folder tree for the user to
 * select a bookmark folder. Also provides a FAB to create a new folder inline.
 */
public class BookmarkFolderFragment extends BaseFragment {

    public BookmarkViewModel viewModel;

    public RecyclerView list;
    public MultiTypeAdapter adapter;
    public View createPanel;
    public View fab;
    public EditText folderNameInput;

    @Override
    public View y1(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(Layouts.bookmarkFolderPage, container, false);
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        viewModel = new ViewModelProvider(A2(), ComponentLocator.getViewModelFactory())
                .get(BookmarkViewModel.class);
    }

    @Override
    public void T1(View root, Bundle savedInstanceState) {
        super.T1(root, savedInstanceState);

        root.findViewById(Ids.backButton)
                .setOnClickListener(this::onAllFoldersClick);

        fab = root.findViewById(Ids.addFolderButton);
        fab.setOnClickListener(this::onFabClick);

        folderNameInput = (EditText) root.findViewById(Ids.folderName);
        folderNameInput.setOnKeyListener(this::onFolderNameKey);

        createPanel = root.findViewById(Ids.createFolderPanel);
        root.findViewById(Ids.createFolderButton)
                .setOnClickListener(this::onCreateFolderClick);

        list = (RecyclerView) root.findViewById(android.R.id.list);
        list.setItemAnimator(new DefaultItemAnimator());
        list.setLayoutManager(new LinearLayoutManager(z2()));
        util.ViewUtils.setupList(list);
        util.ViewUtils.setupListEdges(list);

        // The adapter starts empty, and rows arrive only through updateFolders once the folder
        // list is published.
        adapter = new MultiTypeAdapter(Collections.emptyList());
        BookmarkFolderAdapter folderAdapter = new BookmarkFolderAdapter();
        // Row clicks cast the item to BookmarkFolderWrapper, the only type registered with the
        // adapter.
        folderAdapter.setOnItemClickListener(
                (v, position, item) -> onFolderSelected(v, position, (BookmarkFolderWrapper) item));
        adapter.i(BookmarkFolderWrapper.class, folderAdapter);
        list.setAdapter(adapter);

        viewModel.getFolderList().observe(Z0(),
                folders -> updateFolders(folderAdapter, folders));
    }

    public final void togglePanel() {
        // GONE is the only state treated as hidden. The panel becomes GONE only when
        // hideCreatePanel runs, so a tap during a hide animation calls hidePanel again.
        if (createPanel.getVisibility() == View.GONE) {
            showPanel();
        } else {
            hidePanel();
        }
    }

    public final void showPanel() {
        // Alpha is zeroed before the panel is made visible, so the panel appears fully transparent
        // and its animation chain starts from there.
        createPanel.setAlpha(0.0F);
        createPanel.setVisibility(View.VISIBLE);
        float px = ResourceUtils.getDimension(z2(), DimenRes.folderPanelOffset);
        // The list is shifted up by the panel-offset dimension before its animation chain starts;
        // hidePanel uses the same negative offset.
        list.setTranslationY(-px);

        ViewCompat.e(fab)
                .f(45)
                .g(80)
                .m();
        ViewCompat.e(createPanel)
                .b(1)
                .g(150)
                .h(ThemeValues.createDefaultInterpolator())
                .m();
        ViewCompat.e(list)
                .o(0)
                .h(ThemeValues.createDefaultInterpolator())
                .g(150)
                .m();
    }

    public void updateFolders(BookmarkFolderAdapter folderAdapter, List<BookmarkFolderWrapper> newList) {
        final int size = newList.size();
        // Only the first selected wrapper is used for scrolling. A value of -1 means nothing is
        // selected, and then no scroll is posted.
        int indexToScrollTo = -1;
        for (int i = 0; i < size; i++) {
            if (newList.get(i).isSelected()) {
                indexToScrollTo = i;
                break;
            }
        }

        // The diff compares adapter.t() with newList, so it has to be computed before
        // adapter.f(newList) is called; it is dispatched afterwards.
        final DiffUtil.DiffResult result =
                DiffUtil.calculateDiff(new BookmarkDiffCallback(adapter.t(), newList));

        adapter.f(newList);
        // The indent shrinks for long lists: it stays at 14 up to 6 folders, then drops by one for
        // every two extra folders, down to a minimum of 6. For example, 7 folders give 14 - 0 =
        // 14, 10 folders give 14 - 2 = 12, and 30 folders give 14 - min(12, 8) = 6.
        folderAdapter.setIndentDp(14 - (size > 6 ? Math.min((size - 6) / 2, 8) : 0));
        result.dispatchUpdatesTo(adapter);

        if (indexToScrollTo >= 0) {
            final int position = indexToScrollTo;
            // The scroll is posted so that it runs after the dispatched updates.
            list.post(() -> scrollToPosition(position));
        }
    }

    public final void hidePanel() {
        ViewCompat.e(fab)
                .f(0)
                .g(80)
                .m();
        // The panel is set GONE only through hideCreatePanel, which is handed to this chain. The
        // list's offset goes back to zero only through resetListTranslation, handed to the next
        // chain.
        ViewCompat.e(createPanel)
                .b(0)
                .g(150)
                .h(ThemeValues.createDefaultInterpolator())
                .p(this::hideCreatePanel)
                .m();
        float translation = -ResourceUtils.getDimension(z2(), DimenRes.folderPanelOffset);
        ViewCompat.e(list)
                .o(translation)
                .h(ThemeValues.createDefaultInterpolator())
                .g(150)
                .p(this::resetListTranslation)
                .m();
    }

    public void resetListTranslation() {
        list.setTranslationY(0);
    }

    public final void createFolder() {
        // The keyboard is hidden first, even when the name turns out to be empty. The name is not
        // trimmed, so only a truly empty string is rejected here.
        FeatureFlags.hideKeyboard(fab);
        final String name = folderNameInput.getText().toString();
        if (name.isEmpty()) {
            ViewUtils.highlightError(folderNameInput);
            ToastUtils.showEmptyFieldError(folderNameInput);
            return;
        }
        viewModel.createFolder(name);
        // The field is cleared and the panel hidden right after the request is made, before the
        // ViewModel knows whether the folder was saved.
        folderNameInput.setText("");
        hidePanel();
    }

    public void hideCreatePanel() {
        createPanel.setVisibility(View.GONE);
    }

    public void scrollToPosition(int position) {
        list.t1(position);
    }

    public void onFolderSelected(View view, int position, BookmarkFolderWrapper wrapper) {
        // selectFolder flags the matching row, makes it the current folder and switches back to
        // tab 0.
        viewModel.selectFolder(wrapper.getFolder().getId());
    }

    public void onCreateFolderClick(View v) {
        createFolder();
    }

    public boolean onFolderNameKey(View v, int keyCode, KeyEvent event) {
        // Enter is consumed on both key down and key up, so the field does not handle it itself.
        // Creation runs only on ACTION_UP, so one press creates one folder. Other keys return
        // false and get default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                createFolder();
            }
            return true;
        }
        return false;
    }

    public void onFabClick(View v) {
        togglePanel();
    }

    public void onAllFoldersClick(View v) {
        // An open create panel is hidden before returning to the edit page.
        if (createPanel.getVisibility() == View.VISIBLE) {
            hidePanel();
        }
        viewModel.selectTab(0);
    }
}
