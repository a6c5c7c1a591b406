/*
 * Shows the first page of the bookmark dialog: title and URL fields, a folder label, an
 * add-to-history checkbox, and save, done and delete buttons. It fetches BookmarkViewModel in u1.
 * T1 then binds the views and observes the bookmark and folder LiveData, which fill the form
 * through showBookmark and showFolder. The buttons forward to the ViewModel: the folder label
 * switches to tab 1, and save validates and normalizes the input before calling saveBookmark. Done
 * requests a close, and delete removes the bookmark.
 */
package bookmark2;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.inject.ComponentLocator;
import app.util2.UrlUtils;

import fragment.BaseFragment;

import res.Ids;
import res.Layouts;
import res.StringRes;

import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

/**
 * Tab 0 of the bookmark dialog. Allows editing the current bookmark's
 * title, URL, and folder assignment. Also shows delete button and save/done actions.
 *
 * The "folder" text is a clickable view that switches to Tab 1 for folder selection.
 */
public class BookmarkEditFragment extends BaseFragment {

    public BookmarkViewModel viewModel;

    public EditText titleInput;
    public EditText urlInput;
    public TextView folderView;
    public CheckBox checkBox;

    @Override
    public View y1(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(Layouts.bookmarkEditPage, container, false);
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

        // Report the page height so the pager can size itself to it
        root.post(() -> reportViewHeight(root));

        titleInput = root.findViewById(Ids.title);
        urlInput = root.findViewById(Ids.url);
        // setFilters replaces any filters declared in the layout, so the URL field ends up with a
        // length limit of Integer.MAX_VALUE instead of a layout maxLength.
        urlInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
        folderView = root.findViewById(Ids.folder);
        checkBox = root.findViewById(Ids.addToHistory);

        folderView.setOnClickListener(v -> onFolderClick(v));
        root.findViewById(Ids.saveButton)
                .setOnClickListener(v -> onSaveClick(v));
        root.findViewById(Ids.doneButton)
                .setOnClickListener(v -> onDoneClick(v));
        root.findViewById(Ids.deleteButton)
                .setOnClickListener(v -> onDeleteClick(v));

        // Both observers run again whenever the ViewModel publishes, so picking or creating a
        // folder on the other page also updates the folder label here.
        viewModel.getBookmark().observe(Z0(), this::showBookmark);
        viewModel.getFolder().observe(Z0(), folder -> showFolder(folder));
    }

    public void showBookmark(BookmarkItem bookmark) {
        View root = Y0();
        if (root != null) {
            // An empty id marks a bookmark that is not stored yet, so it gets no delete button and
            // the add header. The header and button change only when the root view is available,
            // while the two fields are filled in every case.
            boolean isNew = StringUtils.isEmpty(bookmark.getId());
            root.findViewById(Ids.deleteButton)
                    .setVisibility(isNew ? View.GONE : View.VISIBLE);
            ((TextView) root.findViewById(Ids.dialogTitle))
                    .setText(isNew ? StringRes.addBookmark : StringRes.editBookmark);
        }
        titleInput.setText(bookmark.getTitle());
        urlInput.setText(bookmark.getUrl());
    }

    public void showFolder(BookmarkFolder folder) {
        // A folder with an empty id is shown with the root-folder string instead of its own title.
        folderView.setText(
                StringUtils.isEmpty(folder.getId())
                        ? V0(StringRes.rootFolder)
                        : folder.getTitle());
    }

    public final void saveBookmark() {
        String title = titleInput.getText().toString().trim();
        String url = urlInput.getText().toString().trim();

        // The title is checked before the URL, so when both are blank only the title is flagged. A
        // title made only of spaces trims to empty and fails too.
        if (title.isEmpty()) {
            ViewUtils.highlightError(titleInput);
            ToastUtils.showEmptyFieldError(titleInput);
            return;
        }

        if (url.isEmpty()) {
            ViewUtils.highlightError(urlInput);
            ToastUtils.showEmptyFieldError(urlInput);
            return;
        }

        // The URL is normalized with the default protocol from settings before saving. The
        // checkbox state decides whether a history entry is also written.
        String defaultProtocol = ComponentLocator.getSettings().getDefaultProtocol();
        url = UrlUtils.normalizeUrl(url, defaultProtocol);

        viewModel.saveBookmark(url, title, checkBox.isChecked());
    }

    /**
     * Reports the height of this tab's layout to the ViewModel so the container
     * can resize the pager.
     */
    public void reportViewHeight(View root) {
        viewModel.requestScroll(root.getHeight());
    }

    public void onFolderClick(View v) {
        viewModel.selectTab(1);
    }

    public void onSaveClick(View v) {
        saveBookmark();
    }

    public void onDoneClick(View v) {
        // Fires the close event only, so any edits in the fields are not saved.
        viewModel.requestClose();
    }

    public void onDeleteClick(View v) {
        // Subject to the same 300 ms tap guard as save. The button is hidden for bookmarks with an
        // empty id.
        viewModel.deleteBookmark();
    }
}
