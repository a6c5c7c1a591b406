/*
 * Edits or adds a single bookmark on a screen built entirely in code. The screen has a title
 * field, a URL field, a folder row that expands into a selectable folder list, and an optional
 * favorite checkbox. Once the view exists, the fragment wires the folder list, subscribes to the
 * view model's bookmark, folder, folder-list and save streams, then asks the view model to load
 * from the arguments. Tapping a folder row, or coming back from the folder picker, changes the
 * view model's folder, which republishes the folder list. Save checks the fields, normalizes the
 * URL and hands off to the view model, whose save event sends the bookmark id back as a fragment
 * result under TAG.
 */
package app.bookmark;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.view.BundleBuilder;
import app.view.DebouncedClickListener;
import ui.dialog.FolderEditText;
import ui.drawable.IconLoader;
import fragment.ContentFragment;
import app.inject.ComponentLocator;
import layout.ViewAnchor;
import adapter2.MultiTypeAdapter;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.style.TextViewUtils;
import ui.style.ThemeValues;
import app.files.FeatureFlags;
import app.files.ActionBarUtils;
import app.util2.UrlUtils;
import util.ColorUtils;
import util.FragmentNav;
import util.ResourceUtils;
import util.StringUtils;
import util.ToastUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkEditFragment extends ContentFragment {

   public RecyclerView folderList;

   public EditText urlEdit;
   /**
    * Holds the BookmarkFolderWrapper rows followed by one TitledIcon new-folder row; showFolders
    * diffs against its current items.
    */
   public MultiTypeAdapter folderAdapter;
   public CheckBox favoriteBox;
   /**
    * Null until onActionBarCreated stores it; bindBookmark dereferences it when the bookmark is
    * new.
    */
   @Nullable
   public TYFActionBar actionBar;
   public TextView folderText;
   public ImageView folderArrow;
   public EditText titleEdit;
   public BookmarkEditViewModel viewModel;
   /**
    * Copied from the "favorite_enabled" argument in readArguments. When false, the favorite box
    * stays hidden, toggleFolderList leaves it alone, and saveBookmark passes false whatever the
    * checkbox shows.
    */
   public boolean favoriteEnabled;

   /**
    * Builds the bundle read by readArguments. A null or empty id with no "url" entry makes
    * resolveBookmark create a new bookmark.
    */
   public static Bundle newArguments(@Nullable String id, boolean allowFavorite) {
      Bundle args = new Bundle();
      args.putString("id", id);
      args.putBoolean("favorite_enabled", allowFavorite);
      return args;
   }

   @Override
   public void E1(boolean state) {
      // After the superclass handles the change, a true state also hides the soft keyboard
      // attached to contentLayout.
      super.E1(state);
      if (state) {
         FeatureFlags.hideSoftInput(contentLayout);
      }
   }

   @Override
   public void K1() {
      // Hides the soft keyboard first, then defers to the superclass.
      FeatureFlags.hideSoftInput(contentLayout);
      super.K1();
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      // Order matters: setupFolderList needs the views from createContentView, and
      // observeViewModel and readArguments both dereference viewModel, which u1 assigns.
      // readArguments also hides favoriteBox, so the views must already exist.
      super.onViewCreated(view, savedInstanceState);
      setupFolderList();
      observeViewModel();
      readArguments();
   }

   @Override
   public void onActionBarCreated(TYFActionBar actionBar) {
      super.onActionBarCreated(actionBar);
      ActionBarUtils.setTitle(actionBar, StringRes.edit_bookmark);
      // Registers a Save action with a freshly generated view id; its taps go through SaveAction
      // to saveBookmark.
      int viewId = ViewUtils.generateViewId();
      TYFActionBar.a_2 action = new TYFActionBar.a_2(viewId,
            0, null, V0(StringRes.save));
      actionBar.i(action, new SaveAction());
      // Kept so bindBookmark can switch the title to the add-bookmark string for new bookmarks.
      this.actionBar = actionBar;
   }

   @Override
   public View createContentView(LayoutInflater inflater, ViewGroup parent) {
      // The root is a full-size RelativeLayout with 16 dp side padding and 12 dp top padding.
      // Every child is placed by rules that name sibling ids, so those ids are generated before
      // the views that use them.
      RelativeLayout relativeLayout = new ViewAnchor<>(new RelativeLayout(z2()),
            new RelativeLayout.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .setHorizontalPadding(ViewUtils.dpToPx(z2(), 16.0F))
            .setPaddingTop(ViewUtils.dpToPx(z2(), 12.0F))
            .getView();


      // Generated up front because later siblings, the URL field and the folder list, refer to the
      // title field through setRules.
      int titleInputId = ViewUtils.generateViewId();
      titleEdit = new ViewAnchor<>(new FolderEditText(z2()),
            new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setId(titleInputId)
            .setVerticalPadding(ViewUtils.dpToPx(z2(), 10.0F))
            .setBottomMargin(ViewUtils.dpToPx(z2(), 12.0F))
            .setBackgroundRes(DrawableRes.input_background)
            .applyTo(view -> setupTitleField((FolderEditText) view))
            .getView();


      int urlInputId = ViewUtils.generateViewId();
      urlEdit = new ViewAnchor<>(new FolderEditText(z2()),
            new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setId(urlInputId)
            .setVerticalPadding(ViewUtils.dpToPx(z2(), 10.0F))
            .setBottomMargin(ViewUtils.dpToPx(z2(), 12.0F))
            .setBackgroundRes(DrawableRes.input_background)
            .setRules(41, titleInputId)
            .applyTo(view -> setupUrlField((FolderEditText) view))
            .getView();

      // Generated here, before the folder text view exists, because the icon declared first must
      // already refer to it. folderArrowId below is created early for the same reason.
      int folderTextId = ViewUtils.generateViewId();
      ImageView folderIcon = new ViewAnchor<>(new ImageView(z2()),
            new RelativeLayout.LayoutParams(
               ResourceUtils.getDimensionPx(z2(), DimenRes.folder_icon_width),
               ViewGroup.LayoutParams.WRAP_CONTENT))
            .setRules(144, folderTextId)
            .setEndMargin(ViewUtils.dpToPx(z2(), 16.0F))
            .setId(ViewUtils.generateViewId())
            .applyTo(view -> applyIconStyle((ImageView) view))
            .getView();


      int folderArrowId = ViewUtils.generateViewId();
      folderText = new ViewAnchor<>(new TextView(z2()),
            new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setId(folderTextId)
            .setVerticalPadding(ViewUtils.dpToPx(z2(), 10.0F))
            .setBottomMargin(ViewUtils.dpToPx(z2(), 12.0F))
            .setBackgroundRes(DrawableRes.input_background)
            .setRules(2, folderIcon.getId())
            .setRules(4, folderArrowId)
            .setRules(32, urlEdit.getId())
            .applyTo(view -> setupFolderText((TextView) view))
            .getView();


      // Has no id of its own, since no sibling positions itself against it.
      favoriteBox = new ViewAnchor<>(new CheckBox(z2()),
            new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setBottomMargin(ViewUtils.dpToPx(z2(), 12.0F))
            .setAllPadding(ViewUtils.dpToPx(z2(), 8.0F))
            .setRules(32, folderTextId)
            .setRules(9, urlEdit.getId())
            .applyTo(view -> applyFavoriteStyle((CheckBox) view))
            .getView();


      // Square, sized from the expand icon dimension; toggleFolderList rotates it as the list
      // opens and closes.
      folderArrow = new ViewAnchor<>(new ImageView(z2()),
            new RelativeLayout.LayoutParams(
               ResourceUtils.getDimensionPx(z2(), DimenRes.expand_icon_size),
               ResourceUtils.getDimensionPx(z2(), DimenRes.expand_icon_size)))
            .setId(folderArrowId)
            .setAllPadding(ResourceUtils.getDimensionPx(z2(), DimenRes.expand_icon_padding))
            .setRules(144, folderTextId)
            .setBackgroundRes(DrawableRes.expand_background)
            .setAlignRule(8)
            .applyTo(view -> applyArrowStyle((ImageView) view))
            .getView();

      // Starts hidden and fully transparent through hideListView, so the first expand in
      // toggleFolderList fades it in from alpha 0.
      folderList = new ViewAnchor<>(new RecyclerView(z2()),
            new RelativeLayout.LayoutParams(
               ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            .setRules(9, titleInputId)
            .setRules(32, folderTextId)
            .applyTo(view -> hideListView((RecyclerView) view))
            .getView();


      // Placement comes from the id rules set above, so the add order only decides drawing order.
      relativeLayout.addView(titleEdit);
      relativeLayout.addView(urlEdit);
      relativeLayout.addView(folderIcon);
      relativeLayout.addView(folderText);
      relativeLayout.addView(favoriteBox);
      relativeLayout.addView(folderArrow);
      relativeLayout.addView(folderList);
      return relativeLayout;
   }

   public static void hideListView(RecyclerView v) {
      // GONE takes the list out of layout, and alpha 0 is the starting value for the fade-in.
      v.setVisibility(View.GONE);
      v.setAlpha(0.0F);
   }

   public static void applyArrowStyle(ImageView icon) {
      app.files.ViewUtils.applyDefaultTint(icon);
      icon.setImageDrawable(IconLoader.getDrawableByResId(icon.getContext(), DrawableRes.ic_expand, StringRes.expand));
   }

   public static void applyIconStyle(ImageView icon) {
      app.files.ViewUtils.applyDefaultTint(icon);
      icon.setImageDrawable(IconLoader.getDrawableByResId(icon.getContext(), DrawableRes.ic_folder, StringRes.folder));
   }

   public static void applyFavoriteStyle(CheckBox favoriteBox) {
      favoriteBox.setButtonDrawable(DrawableRes.favorite_checkbox);
      favoriteBox.setText(StringRes.favorite);

      favoriteBox.setTextColor(ColorUtils.getColor(favoriteBox.getContext(), ColorIds.checkbox_text));
      // The text size is applied in raw pixels (COMPLEX_UNIT_PX), taken from the theme's medium
      // padding value.
      favoriteBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingMedium(favoriteBox.getContext()));
   }

   /**
    * Styled as clickable because the row opens and closes the folder list through
    * onFolderTextClick rather than taking input.
    */
   public void setupFolderText(@NonNull TextView folderText) {
      folderText.setHint(StringRes.folder_hint);
      TextViewUtils.applyBaseStyle(folderText);
      TextViewUtils.applyClickableStyle(folderText);
      TextViewUtils.applySpacing(folderText, ThemeValues.getSpacing(z2()));
   }

   /**
    * The Done action ends entry on the URL field. setFilters replaces any earlier filters with a
    * length limit of Integer.MAX_VALUE, which lets input of effectively any length through.
    */
   public void setupUrlField(FolderEditText editText) {
      editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
      editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
      editText.setHint(StringRes.url_hint);
      editText.setGravity(Gravity.CENTER_VERTICAL);
      app.files.ViewUtils.applyHintColor(editText);
      TextViewUtils.applyBaseStyle(editText);
      TextViewUtils.applySpacing(editText, ThemeValues.getSpacing(z2()));
      editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
   }

   public void setupTitleField(FolderEditText editText) {
      // The Next action moves on from the title, which sits above the URL field; suggestions are
      // turned off for this field.
      editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      editText.setInputType(InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
      editText.setHint(StringRes.title_hint);
      editText.setGravity(Gravity.CENTER_VERTICAL);
      app.files.ViewUtils.applyHintColor(editText);
      TextViewUtils.applyBaseStyle(editText);

      TextViewUtils.applySpacing(editText, ThemeValues.getSpacing(z2()));
   }

   /**
    * Must run after createContentView has assigned folderText, folderArrow and folderList. Both
    * the folder row and the arrow toggle the list. The adapter maps each item class to its own
    * delegate: folder rows select a folder, and the TitledIcon row opens the folder picker. It
    * starts empty until showFolders fills it.
    */
   public final void setupFolderList() {
      folderText.setOnClickListener(this::onFolderTextClick);
      folderArrow.setOnClickListener(this::onArrowClick);

      folderList.setItemAnimator(new DefaultItemAnimator());
      folderList.setLayoutManager(new LinearLayoutManager(z2()));

      folderAdapter = new MultiTypeAdapter(Collections.emptyList());
      BookmarkFolderAdapter bookmarkFolderAdapter = new BookmarkFolderAdapter();
      bookmarkFolderAdapter.setHighlightSelected(true);
      bookmarkFolderAdapter.setOnItemClickListener(
            (view, position, item) -> onFolderClick(view, position, (BookmarkFolderWrapper) item));
      folderAdapter.register(BookmarkFolderWrapper.class, bookmarkFolderAdapter);

      TitledIconAdapter titledIconAdapter = new TitledIconAdapter(true);
      titledIconAdapter.setOnItemClickListener(
            (view, position, item) -> onNewFolderClick(view, position, (TitledIcon) item));
      folderAdapter.register(TitledIcon.class, titledIconAdapter);
      folderList.setAdapter(folderAdapter);
   }

   public void onFolderClick(View view, int pos, BookmarkFolderWrapper item) {
      // setFolder publishes the folder and rebuilds the list, so the highlighted row follows the
      // tap.
      viewModel.setFolder(item.getFolder());
   }

   public void onNewFolderClick(View view, int position, TitledIcon item) {
      openFolderPicker();
   }

   public void onArrowClick(View v) {
      toggleFolderList();
   }

   public void onFolderTextClick(View v) {
      toggleFolderList();
   }

   /**
    * Each stream feeds one render method: folder to the folder row text, bookmark to the two
    * fields, folder list to the adapter, and save event to onBookmarkSaved.
    */
   public final void observeViewModel() {
      viewModel.getFolderLive().observe(Z0(), this::bindFolder);
      viewModel.getBookmarkLive().observe(Z0(), this::bindBookmark);
      viewModel.getFoldersLive().observe(Z0(), this::showFolders);
      viewModel.getSaveEvents().observe(Z0(), this::onBookmarkSaved);
   }

   public void bindFolder(@NonNull BookmarkFolder bookmarkFolder) {
      // A folder whose id is empty is shown with the root-folder label instead of its own title.
      folderText.setText(StringUtils.isEmpty(bookmarkFolder.getId()) ? V0(StringRes.root_folder) : bookmarkFolder.getTitle());
   }

   /**
    * Example: three folders become four items, and the new-folder row is always last. The diff is
    * computed against the adapter's old items before setItems replaces them, then dispatched
    * afterwards so the updates describe the new list.
    */
   public void showFolders(List<BookmarkFolderWrapper> folders) {
      List<Object> items = new ArrayList<>(folders);
      items.add(new TitledIcon(
            IconLoader.getDrawableByResId(z2(), DrawableRes.ic_add_folder, StringRes.new_folder_icon),
            V0(StringRes.new_folder)));
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
            new BookmarkDiffCallback(folderAdapter.getItems(), items));
      folderAdapter.setItems(items);
      diffResult.dispatchUpdatesTo(folderAdapter);
   }

   /**
    * Overwrites whatever is in both fields with the loaded bookmark's title and URL.
    */
   public void bindBookmark(BookmarkItem item) {
      if (viewModel.isNew()) {
         actionBar.setTitle(V0(StringRes.add_bookmark));
      }
      titleEdit.setText(item.getTitle());
      urlEdit.setText(item.getUrl());
   }

   public void hideFolderList() {
      folderList.setVisibility(View.GONE);
   }

   public void hideFavoriteBox() {
      favoriteBox.setVisibility(View.GONE);
   }

   /**
    * Puts the saved id under key "id" in the fragment result for TAG, then calls onBackPressed.
    */
   public void onBookmarkSaved(BookmarkItem item) {
      if (viewModel.isNew()) {
         ToastUtils.showToast(z2(), StringRes.bookmark_added);
      }
      J0().setFragmentResult(TAG,
            BundleBuilder.create().withString("id", item.getId()).build());
      x2().onBackPressed();
   }

   // Expands the folder list when it is hidden, otherwise collapses it
   public final void toggleFolderList() {
      // onRight is true when the list is GONE, which means this call expands it. Each animation
      // lasts 140 ms.
      boolean onRight = folderList.getVisibility() == View.GONE;
      Interpolator interpolator = new AccelerateDecelerateInterpolator();
      if (onRight) {
         // rotationBy adds 180 degrees to the current angle, while the collapse branch sets the
         // angle back to 0. Starting from 0, the arrow turns to 180 on expand and back to 0 on
         // collapse.
         folderArrow.animate()
               .rotationBy(180.0F)
               .setDuration(140L)
               .setInterpolator(interpolator)
               .start();
         // Set VISIBLE before the alpha animation starts, because a GONE view is not drawn during
         // the fade.
         folderList.setVisibility(View.VISIBLE);
         folderList.animate()
               .alpha(1.0F)
               .setDuration(140L)
               .setInterpolator(interpolator)
               .start();

         // Touched only when favorites are enabled; otherwise readArguments already hid the box,
         // and it must stay hidden.
         if (favoriteEnabled) {
            ViewCompat.e(favoriteBox)
                  .b(0.0F)
                  .g(140L)
                  .p(this::hideFavoriteBox)
                  .h(interpolator)
                  .m();
         }
      } else {
         folderArrow.animate()
               .rotation(0.0F)
               .setDuration(140L)
               .setInterpolator(interpolator)
               .start();

         // The list is passed to the ViewCompat chain together with hideFolderList, the method
         // that sets it GONE. Until the list is GONE, the next toggle still takes this collapse
         // branch.
         ViewCompat.e(folderList)
               .b(0.0F)
               .g(140L)
               .p(this::hideFolderList)
               .h(interpolator)
               .m();
         if (favoriteEnabled) {
            // Made VISIBLE and faded back to alpha 1, which undoes the expand branch.
            favoriteBox.setVisibility(View.VISIBLE);
            favoriteBox.animate()
                  .alpha(1.0F)
                  .setDuration(140L)
                  .setInterpolator(interpolator)
                  .start();
         }
      }
   }

   public final void openFolderPicker() {
      // The listener is registered before navigating so the picker's result under
      // FolderFragment.TAG reaches onFolderResult. The current folder id goes to the picker, and
      // requireFolder throws if no folder has been published yet.
      J0().setFragmentResultListener(
            FolderFragment.TAG,
            this,
            this::onFolderResult);
      FragmentNav.navigate(this, FolderFragment.class, FolderFragment.createArgs(null, viewModel.requireFolder().getId(), true));
   }

   public void onFolderResult(String key, Bundle r) {
      // A missing "id" leaves the folder unchanged; otherwise the view model reloads the folder by
      // that id.
      String folderId = r.getString("id");
      if (folderId != null) {
         viewModel.loadFolder(folderId);
      }
      J0().q(FolderFragment.TAG);
   }

   public final void readArguments() {
      // Each value falls back to null, and favoriteEnabled to false, when there are no arguments.
      // Besides the keys written by newArguments, it reads "title" and "url", which seed a new
      // bookmark or find an existing one by URL.
      String id = t0() == null ? null : t0().getString("id");
      String title = t0() == null ? null : t0().getString("title");
      String url = t0() != null ? t0().getString("url") : null;
      favoriteEnabled = t0() != null && t0().getBoolean("favorite_enabled");
      viewModel.loadBookmark(id, title, url);
      if (!favoriteEnabled) {
         favoriteBox.setVisibility(View.GONE);
      }
   }

   public final void saveBookmark() {
      // Only the URL is trimmed: a title of "  " passes, while a URL of "  " becomes empty and
      // stops the save.
      String title = titleEdit.getText().toString();

      String url = urlEdit.getText()
            .toString()
            .trim();
      // An empty field has hideKeyboard and then ToastUtils.showKeyboard called on it, and the
      // method returns without saving.
      if (TextUtils.isEmpty(title)) {
         ViewUtils.hideKeyboard(titleEdit);
         ToastUtils.showKeyboard(titleEdit);
         return;
      }
      if (TextUtils.isEmpty(url)) {
         ViewUtils.hideKeyboard(urlEdit);
         ToastUtils.showKeyboard(urlEdit);
         return;
      }
      // The URL is normalized with the default scheme from settings. The last argument is true
      // only when favorites are enabled and the box is checked.
      String normalized = UrlUtils.normalizeUrl(url, ComponentLocator.getSettings().getDefaultScheme());
      viewModel.saveBookmarkThrottled(normalized, title, favoriteEnabled && favoriteBox.isChecked());
   }

   @Override
   public void u1(Bundle savedInstanceState) {
      super.u1(savedInstanceState);
      // Creates viewModel through the factory from ComponentLocator; onViewCreated dereferences
      // it, so this must run first.
      viewModel = new ViewModelProvider(this, ComponentLocator.getViewModelFactory()).get(BookmarkEditViewModel.class);
   }

   /**
    * Used as the fragment-result key in onBookmarkSaved.
    */
   public static final String TAG = BookmarkEditFragment.class.getName();

   /**
    * Its superclass debounces taps, and the view model adds its own 300 ms throttle on top.
    */
   public class SaveAction extends DebouncedClickListener {

      @Override
      public void onDebouncedClick(View v) {
         saveBookmark();
      }
   }

}
