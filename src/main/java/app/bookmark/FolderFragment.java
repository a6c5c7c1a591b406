/*
 * Builds and runs a screen for naming a bookmark folder and choosing its parent folder.
 * createContentView lays out a name field, a parent field with an icon and an expand arrow, and a
 * hidden list; setupViews, observeViewModel and readArguments then wire the clicks, bind
 * FolderViewModel's live data and start loading from the arguments. Tapping the parent field or
 * the arrow toggles the list, tapping a listed folder makes it the parent, and the optional add
 * row opens a nested FolderFragment whose saved folder comes back as the new parent. Saving hands
 * the typed name to the view model, whose save event posts the folder id under TAG and navigates
 * back.
 */
package app.bookmark;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import adapter2.MultiTypeAdapter;
import app.bookmark2.BookmarkFolder;
import app.files.ActionBarUtils;
import app.files.ViewUtils;
import app.inject.ComponentLocator;
import app.view.BundleBuilder;
import app.view.DebouncedClickListener;
import fragment.ContentFragment;
import layout.ViewAnchor;
import res.DrawableRes;
import res.StringRes;
import ui.dialog.FolderEditText;
import ui.drawable.IconLoader;
import ui.style.TextViewUtils;
import ui.style.ThemeValues;
import util.FragmentNav;
import util.StringUtils;
import util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FolderFragment extends ContentFragment {

    /**
     * TAG is the key both for sending a saved folder's id in onFolderPicked and for listening for
     * a nested picker's result in openParentPicker and onParentResult.
     */
    public static final String TAG = FolderFragment.class.getName();

    public MultiTypeAdapter mFolderListAdapter;
    public FolderViewModel mViewModel;
    public TextView mParentView;
    public EditText mNameInput;
    public ImageView mExpandArrow;
    public TYFActionBar mActionBar;

    /**
     * Read from the "creation_enabled" argument; when true, updateFolderList appends a new-folder
     * row after the folders.
     */
    public boolean mFolderCreationEnabled;

    public RecyclerView mFolderList;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent) {
        // Views are positioned only through RelativeLayout rules that reference ids, so each id is
        // generated before the view that uses it exists, which lets earlier views point at later
        // ones such as expandArrowId.
        RelativeLayout layout = new ViewAnchor<>(new RelativeLayout(z2()),
                new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                .setHorizontalPadding(util.ViewUtils.dpToPx(z2(), 16))
                .setPaddingTop(util.ViewUtils.dpToPx(z2(), 12)).getView();

        int nameInputId = util.ViewUtils.generateViewId();
        mNameInput = new ViewAnchor<>(new FolderEditText(z2()),
                new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                .setId(nameInputId)
                .setVerticalPadding(util.ViewUtils.dpToPx(z2(), 10))
                .setBottomMargin(util.ViewUtils.dpToPx(z2(), 12))
                .setBackgroundRes(DrawableRes.bg_input)
                .applyTo(view -> configureNameInput((FolderEditText) view)).getView();

        // parentViewLabelId is the id given to mParentView, not to the icon; the icon and the
        // arrow both take rules against it, while the icon gets its own generated id that
        // mParentView refers to.
        int parentViewLabelId = util.ViewUtils.generateViewId();
        ImageView parentViewLabel = new ViewAnchor<>(new ImageView(z2()),
                new RelativeLayout.LayoutParams(util.ViewUtils.dpToPx(z2(), 20), WRAP_CONTENT))
                .setId(util.ViewUtils.generateViewId())
                .setRules(144, parentViewLabelId)
                .setEndMargin(util.ViewUtils.dpToPx(z2(), 16))
                .applyTo(view -> setCollapseIcon((ImageView) view))
                .getView();

        int expandArrowId = util.ViewUtils.generateViewId();
        mParentView = new ViewAnchor<>(new TextView(z2()),
                new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                .setId(parentViewLabelId)
                .setVerticalPadding(util.ViewUtils.dpToPx(z2(), 10))
                .setBottomMargin(util.ViewUtils.dpToPx(z2(), 12))
                .setBackgroundRes(DrawableRes.bg_input)
                .setRules(2, parentViewLabel.getId())
                .setRules(4, expandArrowId)
                .setRules(32, mNameInput.getId())
                .applyTo(view -> configureParentView((TextView) view))
                .getView();

        mExpandArrow = new ViewAnchor<>(new ImageView(z2()),
                new RelativeLayout.LayoutParams(util.ViewUtils.dpToPx(z2(), 42), WRAP_CONTENT))
                .setId(expandArrowId)
                .setAllPadding(util.ViewUtils.dpToPx(z2(), 10))
                .setRules(144, parentViewLabelId)
                .setBackgroundRes(DrawableRes.bg_clickable)
                .setAlignRule(8)
                .applyTo(view -> setExpandIcon((ImageView) view))
                .getView();

        // The list is placed by rules against the name input and the parent field, and
        // hideRecyclerView starts it GONE at alpha 0 so the first toggleFolderList call opens it.
        mFolderList = new ViewAnchor<>(new RecyclerView(z2()),
                new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
                .setRules(9, nameInputId)
                .setRules(32, parentViewLabelId)
                .applyTo(view -> hideRecyclerView((RecyclerView) view))
                .getView();

        // All five views go into the one layout so the id-based rules between them can resolve.
        layout.addView(mNameInput);
        layout.addView(parentViewLabel);
        layout.addView(mParentView);
        layout.addView(mExpandArrow);
        layout.addView(mFolderList);
        return layout;
    }

    public static void setExpandIcon(ImageView imageView) {
        ViewUtils.applyDefaultTint(imageView);
        imageView.setImageDrawable(IconLoader.getDrawableByResId(imageView.getContext(), DrawableRes.ic_expand, StringRes.icon_expand));
    }

    public static void setCollapseIcon(ImageView imageView) {
        ViewUtils.applyDefaultTint(imageView);
        imageView.setImageResource(DrawableRes.ic_folder);
    }

    public void configureParentView(TextView parentView) {
        parentView.setHint(StringRes.hint_parent_folder);
        TextViewUtils.makeSingleLine(parentView);
        TextViewUtils.setDefaultTextColor(parentView);
        TextViewUtils.setTextSizePx(parentView, ThemeValues.getSpacing(z2()));
    }

    public void configureNameInput(FolderEditText nameInput) {
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        nameInput.setInputType(EditorInfo.TYPE_CLASS_TEXT |
                EditorInfo.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        nameInput.setHint(StringRes.hint_folder_name);
        nameInput.setGravity(Gravity.CENTER_VERTICAL);
        ViewUtils.applyHintColor(nameInput);
        TextViewUtils.makeSingleLine(nameInput);
        TextViewUtils.setTextSizePx(nameInput, ThemeValues.getSpacing(z2()));
    }

    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, StringRes.title_edit_folder);
        actionBar.addAction(
                new TYFActionBar.Action(util.ViewUtils.generateViewId(), 0, null, V0(StringRes.save)),
                new SaveAction());
        mActionBar = actionBar;
    }

    /**
     * Uses ViewModelProvider with this fragment as the store owner, so repeated lookups for this
     * fragment return the same FolderViewModel built by ComponentLocator's factory.
     */
    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        mViewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(FolderViewModel.class);
    }

    /**
     * Order matters: setupViews creates mFolderListAdapter before any observer can call
     * updateFolderList, and readArguments sets mFolderCreationEnabled before loadFolder starts the
     * load that ends in a folder list.
     */
    @Override
    public void T1(View view, Bundle savedInstanceState) {
        super.T1(view, savedInstanceState);
        setupViews();
        observeViewModel();
        readArguments();
    }

    /**
     * Hides the soft keyboard from contentLayout when passed true; false only forwards to super.
     */
    @Override
    public void E1(boolean hidden) {
        super.E1(hidden);
        if (hidden) {
            util.ViewUtils.hideKeyboard(contentLayout);
        }
    }

    /**
     * The keyboard is hidden before super is called.
     */
    @Override
    public void K1() {
        util.ViewUtils.hideKeyboard(contentLayout);
        super.K1();
    }

    /**
     * mFolderListAdapter starts empty and maps each row class to its own adapter:
     * BookmarkFolderWrapper rows go to a highlighting BookmarkFolderAdapter, TitledIcon rows (the
     * add row) go to TitledIconAdapter.
     */
    public final void setupViews() {
        mParentView.setOnClickListener(this::onParentViewClick);
        mExpandArrow.setOnClickListener(this::onExpandArrowClick);

        mFolderList.setItemAnimator(new DefaultItemAnimator());
        mFolderList.setLayoutManager(new LinearLayoutManager(z2()));
        mFolderList.setAlpha(0);
        mFolderListAdapter = new MultiTypeAdapter(Collections.emptyList());

        BookmarkFolderAdapter bookmarkAdapter = new BookmarkFolderAdapter();
        bookmarkAdapter.setHighlightSelected(true);
        // Tapping a folder row makes that folder the parent through onFolderItemClick.
        bookmarkAdapter.setOnItemClickListener((view, position, item) ->
                onFolderItemClick(view, position, (BookmarkFolderWrapper) item));
        mFolderListAdapter.register(BookmarkFolderWrapper.class, bookmarkAdapter);

        TitledIconAdapter titledIconAdapter = new TitledIconAdapter(true);
        titledIconAdapter.setOnItemClickListener((view, position, item) ->
                onParentItemClick(view, position, (TitledIcon) item));
        mFolderListAdapter.register(TitledIcon.class, titledIconAdapter);

        mFolderList.setAdapter(mFolderListAdapter);
    }

    public final void observeViewModel() {
        mViewModel.getParentLiveData().observe(Z0(), this::showParentName);
        mViewModel.getEditingLiveData().observe(Z0(), this::onEditingFolderChanged);
        mViewModel.getFolderListLiveData().observe(Z0(), this::updateFolderList);
        mViewModel.getActionEvents().observe(Z0(), this::onFolderPicked);
    }

    /**
     * Arguments may be absent, in which case both ids stay null and creation stays off; the keys
     * match those written by createArgs.
     */
    public final void readArguments() {
        String target_folder_id = t0() == null ? null : t0().getString("id");
        String parent_folder_id = t0() == null ? null : t0().getString("parent_folder_id");
        mFolderCreationEnabled = t0() != null && t0().getBoolean("creation_enabled", false);
        mViewModel.loadFolder(target_folder_id, parent_folder_id);
    }

    public void onExpandArrowClick(View expandArrow) {
        toggleFolderList();
    }

    public void onParentViewClick(View parentViewLabel) {
        toggleFolderList();
    }

    public void onParentItemClick(View view, int position, TitledIcon item) {
        openParentPicker();
    }

    /**
     * Passes the tapped folder to onFolderLoaded, which sets it as the parent and republishes the
     * list, so the list then shows what fetchChildFolders builds for that folder.
     */
    public void onFolderItemClick(View view, int position, BookmarkFolderWrapper item) {
        mViewModel.onFolderLoaded(item.getFolder());
    }

    /**
     * A parent with an empty id is shown with the root-folder label instead of its title.
     */
    public void showParentName(BookmarkFolder parentFolder) {
        String parentViewText;
        if (StringUtils.isEmpty(parentFolder.getId())) {
            parentViewText = V0(StringRes.root_folder);
        } else {
            parentViewText = parentFolder.getTitle();
        }
        mParentView.setText(parentViewText);
    }

    /**
     * The view model's not-found flag means no folder matched the target id and a blank one was
     * made, so the action bar title switches to the new-folder text; otherwise the edit title set
     * in onActionBarCreated stays.
     */
    public void onEditingFolderChanged(BookmarkFolder bookmarkFolder) {
        if (mViewModel.isFolderNotFound()) {
            // No existing folder was found, so a new one is being created
            mActionBar.setTitle(V0(StringRes.new_folder));
        }
        mNameInput.setText(bookmarkFolder.getTitle());
    }

    /**
     * Runs when the view model emits a saved folder: the folder id goes out in a bundle under TAG,
     * where a parent FolderFragment's onParentResult can pick it up, and onBackPressed then leaves
     * this screen.
     */
    public void onFolderPicked(BookmarkFolder bookmarkFolder) {
        J0().m1(TAG, BundleBuilder.create()
                .withString("id", bookmarkFolder.getId())
                .build());
        x2().onBackPressed();
    }

    /**
     * Example: three folders with creation enabled give four rows, the add row last, while a null
     * list yields only the add row or nothing. The diff is taken against the adapter's current
     * items before setItems replaces them, so dispatchUpdatesTo can report just the changes.
     */
    public void updateFolderList(List<BookmarkFolderWrapper> folders) {
        ArrayList<Object> list = new ArrayList<>();
        if (folders != null) {
            list.addAll(folders);
        }

        if (mFolderCreationEnabled) {
            list.add(new TitledIcon(
                    IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add_folder, StringRes.icon_add_folder),
                    V0(StringRes.new_folder)));
        }

        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new BookmarkDiffCallback(mFolderListAdapter.getItems(), list));

        mFolderListAdapter.setItems(list);

        diff.dispatchUpdatesTo(mFolderListAdapter);
    }

    public static void hideRecyclerView(RecyclerView recyclerView) {
        recyclerView.setVisibility(View.GONE);
        recyclerView.setAlpha(0);
    }

    /**
     * The list's visibility decides the direction: GONE means open. Opening turns the arrow by 180
     * degrees, makes the list visible and fades it to alpha 1 over 140 ms; closing sets the arrow
     * back to exactly 0 and runs a ViewCompat chain on the list given
     * hideFolderListAfterAnimation, which sets it GONE again.
     */
    public final void toggleFolderList() {
        boolean willOpen = mFolderList.getVisibility() == View.GONE;
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
        if (!willOpen) {
            mExpandArrow.animate()
                    .rotation(0)
                    .setDuration(140)
                    .setInterpolator(interpolator)
                    .start();
            ViewCompat.animate(mFolderList)
                    .b(0)
                    .g(140)
                    .p(this::hideFolderListAfterAnimation)
                    .setInterpolator(interpolator)
                    .m();
        } else {
            mExpandArrow.animate()
                    .rotationBy(180)
                    .setDuration(140)
                    .setInterpolator(interpolator)
                    .start();
            mFolderList.setVisibility(View.VISIBLE);
            mFolderList.animate()
                    .alpha(1)
                    .setDuration(140)
                    .setInterpolator(interpolator)
                    .start();
        }
    }

    public void hideFolderListAfterAnimation() {
        mFolderList.setVisibility(View.GONE);
    }

    /**
     * Registers onParentResult under TAG before opening the nested FolderFragment so its result
     * has a listener; the nested screen gets no target id, the current parent's id as its parent,
     * and creation enabled.
     */
    public final void openParentPicker() {
        J0().n1(TAG, this, this::onParentResult);
        BookmarkFolder parentFolder = mViewModel.getParentLiveData().getValue();
        String parentFolderId = parentFolder == null ? null : parentFolder.getId();
        FragmentNav.open(
                this,
                FolderFragment.class,
                createArgs(
                        null,
                        parentFolderId,
                        true));
    }

    /**
     * A returned id is looked up and made the parent through selectFolder; a bundle without "id"
     * changes nothing. J0().q is then called with the same TAG used when registering.
     */
    public void onParentResult(String requestKey, Bundle result) {
        String targetFolderId = result.getString("id");
        if (targetFolderId != null) {
            mViewModel.selectFolder(targetFolderId);
        }
        J0().q(TAG);
    }

    /**
     * Save clicks go through DebouncedClickListener, and submitName keeps its own 300 ms guard as
     * well.
     */
    public class SaveAction extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View v) {
            saveFolder();
        }
    }

    /**
     * An empty name is not submitted: focus returns to the name field and an error toast is shown
     * on it.
     */
    public final void saveFolder() {
        String name = mNameInput.getText().toString();
        if (!TextUtils.isEmpty(name)) {
            mViewModel.submitName(name);
        } else {
            util.ViewUtils.requestFocus(mNameInput);
            ToastUtils.showError(mNameInput);
        }
    }

    /**
     * Only non-null ids and a true flag are written, so readArguments' null and false defaults
     * cover everything left out.
     */
    public static Bundle createArgs(
            String targetFolderId,
            String parentFolderId,
            boolean creationEnabled
    ) {
        Bundle args = new Bundle();
        if (targetFolderId != null) {
            args.putString("id", targetFolderId);
        }
        if (parentFolderId != null) {
            args.putString("parent_folder_id", parentFolderId);
        }
        if (creationEnabled) {
            args.putBoolean("creation_enabled", true);
        }
        return args;
    }
}
