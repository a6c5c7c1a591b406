/*
 * Builds a URL entry overlay in code: a RelativeLayout holding engine, submit, dialog and clear
 * buttons, a single-line EditText inside a horizontal scroll view, and a RecyclerView of
 * suggestions placed on one side of the bar or the other according to the "top" argument. Text
 * changes update the clear button and ask suggestionProvider for suggestions using tabModel's
 * engine, and the results are merged into the shared suggestions list that the inner adapter
 * draws. Enter, the submit button and suggestion taps all go through submit, which calls
 * dismissFragment and publishes the text under the "input" fragment result. Text can be kept in
 * BundleCache under "URL_INPUT_CACHE" and is restored only when the field reopens for the same
 * URL. The dialog button opens UrlEditFragment and reads its "resultUrl" result back.
 */
package app.browser.urlbar;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterConfig;
import adapter.ItemAdapter;
import viewholder.ViewHolder;


import app.files.ServerOptions;

import app.inject.ComponentLocator;
import app.log.Log2;
import templates.HtmlTemplates;
import app.rx.AutoDisposeConverters;
import app.rx.TextChangeObservables;
import app.settings.data.SettingsData;
import app.settings2.PreferenceStore;
import app.util2.UrlUtils;
import app.view.BundleCache;

import fragment.BaseFragment;
import fragment.FragmentAttachListener;

import layout.ViewAnchor;

import model2.HistoryItem;

import res.AnimRes;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.Ids;
import res.Layouts;
import res.StringRes;

import search.SearchSuggestion;
import suggestions.SuggestionProvider;

import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;

import util.ColorUtils;
import util.FragmentNav;
import util.ResourceUtils;
import util.StringUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UrlInputFragment extends BaseFragment implements FragmentAttachListener {

  /**
   * URL the field opened with, set by resolveInitialUrl; submit compares against it, and
   * restoreCachedInput and cacheInput key the cache to it.
   */
  public String currentUrl;
  public EditText urlInput;
  public ImageView engineButton;
  public ImageView clearButton;
  public ImageView dialogButton;
  public ImageView submitButton;
  public RelativeLayout rootLayout;
  public View separatorView;
  public RecyclerView suggestionList;
  public PreferenceStore tabModel;
  public SuggestionProvider suggestionProvider;

  /**
   * shownRequest is the request number whose results fill the list, and requestCount is bumped by
   * each requestSuggestions call; when the two differ, the next batch replaces the list instead of
   * being appended.
   */
  public int shownRequest = 0;
  public int requestCount = 0;
  public final List<SearchSuggestion> suggestions = new ArrayList<>();
  public ItemAdapter<SearchSuggestion> suggestionAdapter;
  /**
   * Makes submit publish a result even when the text equals currentUrl; it is set when a title
   * argument was given or a different engine was picked.
   */
  public boolean userEdited = false;
  /**
   * Chooses the side the suggestion list sits on, the two layout manager flags and the rotation of
   * each row's action icon.
   */
  public boolean topPlacement = true;

  /**
   * The keys written here are the ones onCreateView and setupViews read back; a "bg" of 0 means
   * the themed colours are kept.
   */
  public static Bundle createArguments(
      String title,
      String url,
      boolean topPlacement,
      int backgroundColor) {
    Bundle arguments = new Bundle();
    arguments.putString("title", title);
    arguments.putString("url", url);
    arguments.putBoolean("top", topPlacement);
    arguments.putInt("bg", backgroundColor);
    return arguments;
  }

  // ======= LIFECYCLE =======

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
    Bundle args = t0();
    // With no arguments this yields true; otherwise the stored "top" flag is used, falling back to
    // the field's current value when the key is absent.
    topPlacement = args == null || t0().getBoolean("top", topPlacement);

    int buttonSize = ResourceUtils.getDimenPixels(z2(), DimenRes.iconSize);
    int padding = ResourceUtils.getDimenPixels(z2(), DimenRes.iconPadding);

    rootLayout =
        new ViewAnchor<>(new RelativeLayout(z2()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            .setBackground(androidx.core.content.a_2.e(z2(), DrawableRes.rootBackground))
            .setContentDescription(V0(android.R.string.cancel))
            .getView();

    // The first argument of alignParent/alignTo is a set of placement flags of ViewAnchor.
    engineButton =
        new ViewAnchor<>(new ImageView(z2()), new RelativeLayout.LayoutParams(buttonSize, buttonSize))
            .setId(ViewUtils.generateId())
            .setAllPadding(padding)
            .setBackgroundRes(DrawableRes.buttonBackground)
            .setAlignRule(!topPlacement ? 128 : 1)
            .applyTo(this::styleEngineButton)
            .getView();

    // Each of the following buttons is placed by rules that refer to the generated ids of views
    // built before it, so these blocks must stay in this order.
    submitButton =
        new ViewAnchor<>(new ImageView(z2()), new RelativeLayout.LayoutParams(buttonSize, buttonSize))
            .setId(ViewUtils.generateId())
            .setAllPadding(padding)
            .setBackgroundRes(DrawableRes.buttonBackground)
            .setRules(16, engineButton.getId())
            .setAlignRule(8)
            .applyTo(this::styleSubmitButton)
            .getView();

    dialogButton =
        new ViewAnchor<>(new ImageView(z2()), new RelativeLayout.LayoutParams(buttonSize, buttonSize))
            .setId(ViewUtils.generateId())
            .setAllPadding(padding)
            .setBackgroundRes(DrawableRes.buttonBackground)
            .setRules(16, engineButton.getId())
            .setRules(4, submitButton.getId())
            .applyTo(this::styleDialogButton)
            .getView();

    clearButton =
        new ViewAnchor<>(new ImageView(z2()), new RelativeLayout.LayoutParams(buttonSize, buttonSize))
            .setId(ViewUtils.generateId())
            .setAllPadding(padding)
            .setBackgroundRes(DrawableRes.buttonBackground)
            .setRules(16, engineButton.getId())
            .setRules(4, dialogButton.getId())
            .applyTo(this::styleClearButton)
            .getView();

    // The scroll view takes the space left between the clear button and the engine button, and it
    // is made non-focusable so focus goes to the EditText inside it.
    HorizontalScrollView urlScrollView =
        new ViewAnchor<>(new HorizontalScrollView(z2()), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonSize))
            .setRules(4, clearButton.getId())
            .setRules(18, engineButton.getId())
            .setFocusable(false)
            .applyTo(this::styleScrollView)
            .getView();

    // The EditText wraps its content inside the scroll view, so a long single-line URL scrolls
    // sideways instead of wrapping.
    urlInput =
        new ViewAnchor<>(new EditText(z2()), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, buttonSize))
            .setBackgroundColor(Color.TRANSPARENT)
            .applyTo(this::styleUrlInput)
            .getView();

    // The list is positioned against the engine button with a rule that depends on topPlacement,
    // and the final margin value is 36 only in top placement.
    suggestionList =
        new ViewAnchor<>(new RecyclerView(z2()), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
            .setBackgroundColor(ColorUtils.resolveColor(z2(), ColorIds.backgroundColor))
            .setRules(topPlacement ? 32 : 64, engineButton.getId())
            .setMarginsDp(1, 0, 0, 0, topPlacement ? 36 : 0)
            .applyTo(this::styleSuggestionList)
            .getView();

    // Spans the full width at button height behind the bar; setupViews recolours it when a
    // non-zero "bg" argument is given.
    separatorView =
        new ViewAnchor<>(new View(z2()), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, buttonSize))
            .setRules(16, engineButton.getId())
            .setBackgroundColor(ColorUtils.resolveColor(z2(), ColorIds.backgroundColor))
            .getView();

    // Children are added in drawing order, so the separator goes first and stays behind the
    // buttons and the scroll view.
    rootLayout.addView(separatorView);
    rootLayout.addView(suggestionList);
    rootLayout.addView(engineButton);
    urlScrollView.addView(urlInput);
    rootLayout.addView(urlScrollView);
    rootLayout.addView(clearButton);
    rootLayout.addView(dialogButton);
    rootLayout.addView(submitButton);

    return rootLayout;
  }

  @Override
  public void u1(Bundle savedState) {
    // The injection must run before the next two lines, which dereference suggestionProvider and
    // tabModel.
    super.u1(savedState);
    ComponentLocator.componentFrom(z2()).inject(this);
    // History handed to setHistory before the provider existed was only stored in historyEntries,
    // so it is forwarded here.
    suggestionProvider.setHistory(historyEntries);
    refreshEngine();
  }

  @Override
  public void onViewCreated(View view, Bundle savedState) {
    super.onViewCreated(view, savedState);
    // setupViews creates suggestionAdapter, which onSuggestionsLoaded needs, so it must run before
    // observeInput starts delivering results.
    setupViews(view);
    observeInput();
  }

  @Override
  public void K1() {
    // The keyboard is hidden while urlInput is still in place, before the superclass call.
    ViewUtils.hideKeyboard(urlInput);
    super.K1();
  }

  // ======= STYLES =======

  public void styleEngineButton(ImageView button) {
    app.files.ViewUtils.applyDefaultTint(button);
    button.setImageDrawable(IconLoader.getDrawableByResId(button.getContext(), DrawableRes.engineIcon, StringRes.engineIcon));
    button.setContentDescription(V0(StringRes.engineDescription));
  }

  public void styleSubmitButton(ImageView button) {
    app.files.ViewUtils.applyDefaultTint(button);
    button.setImageDrawable(IconLoader.getDrawableByResId(button.getContext(), DrawableRes.submitIcon, StringRes.submitIcon));
    button.setContentDescription(V0(StringRes.urlHint));
  }

  public void styleDialogButton(ImageView button) {
    app.files.ViewUtils.applyDefaultTint(button);
    button.setImageDrawable(IconLoader.getDrawableByResId(button.getContext(), DrawableRes.dialogIcon, StringRes.dialogIcon));
    button.setContentDescription(V0(StringRes.dialogDescription));
  }

  public void styleClearButton(ImageView button) {
    app.files.ViewUtils.applyDefaultTint(button);
    button.setImageDrawable(IconLoader.getDrawableByResId(button.getContext(), DrawableRes.clearIcon, StringRes.clearIcon));
    button.setContentDescription(V0(StringRes.clearDescription));
  }

  /**
   * Both layout manager flags take !topPlacement, so they flip together whenever the bar moves
   * between top and bottom.
   */
  public void styleSuggestionList(RecyclerView suggestionList) {
    app.files.ViewUtils.disableEdgeEffect(suggestionList);
    suggestionList.setScrollBarSize(ResourceUtils.getDimenPixels(z2(), DimenRes.scrollbarSize));
    suggestionList.setVerticalScrollBarEnabled(true);
    ViewUtils.setEdgeEffectColor(suggestionList, ResourceUtils.getColorRes(suggestionList.getContext(), ColorRes.edgeColor));
    suggestionList.setFadingEdgeLength(ViewUtils.dpToPx(z2(), 32));
    suggestionList.setVerticalFadingEdgeEnabled(true);
    LinearLayoutManager manager = new LinearLayoutManager(suggestionList.getContext());
    manager.Z2(!topPlacement);
    manager.Y2(!topPlacement);
    suggestionList.setLayoutManager(manager);
    suggestionList.setItemAnimator(new DefaultItemAnimator());
  }

  /**
   * Selecting all text on focus lets the user type over the whole URL at once, and the Go IME
   * action is set to match the Enter handling in onInputKey.
   */
  public void styleUrlInput(EditText input) {
    input.setHint(StringRes.urlHint);
    input.setImeOptions(EditorInfo.IME_ACTION_GO);
    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    input.setGravity(Gravity.CENTER_VERTICAL);
    input.setSelectAllOnFocus(true);
    input.setTextColor(ColorUtils.resolveColor(z2(), ColorIds.textColor));
    input.setHintTextColor(ColorUtils.resolveColor(z2(), ColorIds.textColor));
    // setImportantForAutofill exists only from API 26, hence the version check.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      input.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
    // getDimenPixels already returns pixels, so the size is applied in pixel units rather than
    // scaled again.
    input.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimenPixels(z2(), DimenRes.urlTextSize));
    input.setSingleLine(true);
    InputFilter maxLength = new InputFilter.LengthFilter(Integer.MAX_VALUE);
    input.setFilters(new InputFilter[]{maxLength});
  }

  public void styleScrollView(HorizontalScrollView scrollView) {
    // fillViewport stretches the wrap-content EditText to the scroll view's width when the text is
    // short, so taps anywhere on the bar reach it.
    scrollView.setFillViewport(true);
    scrollView
        .setHorizontalScrollBarEnabled(false);
    scrollView
        .setHorizontalFadingEdgeEnabled(true);
    scrollView
        .setFadingEdgeLength(ViewUtils.dpToPx(z2(), 12));
    app.files.ViewUtils.disableOverScroll(scrollView);
  }

  // ======= URL INPUT SETUP =======

  public final void setupViews(View root) {
    // A missing argument Bundle is replaced by an empty one so that every getter below falls back
    // to its default.
    Bundle args = t0() == null ? new Bundle() : t0();

    topPlacement = args.getBoolean("top", topPlacement);

    // The adapter is handed the same suggestions list the fragment mutates, so each change to that
    // list has to be followed by notifyDataSetChanged.
    suggestionAdapter = new UrlSuggestionAdapter(AdapterConfig.forLayout(Layouts.suggestionRow), suggestions);
    suggestionList.setAdapter(suggestionAdapter);
    suggestionAdapter.setOnItemClickListener(this::onSuggestionClick);

    String url = args.getString("url", "");
    String title = args.getString("title", "");

    // currentUrl must be set before restoreCachedInput runs, because the cache is matched against
    // it; cached text replaces the URL only when it is non-empty.
    currentUrl = resolveInitialUrl(url, title);
    String cached = restoreCachedInput();
    urlInput.setText(cached == null || cached.isEmpty() ? currentUrl : cached);
    urlInput.setOnKeyListener(this::onInputKey);

    // Visibility is set here from the initial text, and updateClearVisibility keeps it in step as
    // the text changes afterwards.
    clearButton.setVisibility(urlInput.length() == 0 ? View.GONE : View.VISIBLE);
    clearButton.setOnClickListener(this::clearInput);
    engineButton.setOnClickListener(this::showEnginePicker);
    submitButton.setOnClickListener(this::onSubmitClick);
    dialogButton.setOnClickListener(this::onDialogClick);
    root.setOnClickListener(this::onBackdropClick);

    // A non-zero background colour recolours the separator, icons and text: on a dark colour they
    // use textOnDark and iconOnDark, otherwise black.
    int bgColor = args.getInt("bg", 0);
    if (bgColor != 0) {
      separatorView.setBackgroundColor(bgColor);
      boolean darkBackground = ViewUtils.isDarkColor(bgColor);
      int textColor = ResourceUtils.getColor(z2(), darkBackground ? ColorRes.textOnDark : android.R.color.black);
      ViewUtils.tintAll(ResourceUtils.getColor(z2(), darkBackground ? ColorRes.iconOnDark : android.R.color.black),
          engineButton,
          clearButton,
          dialogButton,
          submitButton);
      urlInput.setTextColor(textColor);
      urlInput.setHintTextColor(textColor);
    }

    // Posting defers showing the keyboard until the queued message runs, after the views set up
    // here have been attached.
    urlInput.post(this::focusInput);
  }

  /**
   * A non-empty title wins and sets userEdited, so submitting it unchanged still publishes a
   * result; otherwise a non-empty, non-built-in URL yields its redirect parameter for the current
   * search engine if there is one, else the URL with its IDN host normalised; everything else
   * yields an empty string.
   */
  public final String resolveInitialUrl(String url, String title) {
    if (!TextUtils.isEmpty(title)) {
      userEdited = true;
      return title;
    }
    if (!TextUtils.isEmpty(url) && !HtmlTemplates.isBuiltInPage(z2(), url)) {
      String redirect = ServerOptions.extractRedirectParam(url, ComponentLocator.getSettings().getSearchEngine());
      return TextUtils.isEmpty(redirect) ? UrlUtils.normalizeIdnHost(url) : redirect;
    }
    return "";
  }

  public List<HistoryItem> historyEntries = null;

  /**
   * Can be called before or after injection: the list is stored either way and forwarded at once
   * only when a provider already exists.
   */
  public void setHistory(List<HistoryItem> history) {
    this.historyEntries = history;
    if (suggestionProvider != null) {
      suggestionProvider.setHistory(history);
    }
  }

  /**
   * Records that the first batch of the current request was empty, so the next batch for that
   * request clears the old items before adding.
   */
  public boolean emptyResults = false;

  /**
   * Each text change updates the clear button first and then passes through the chain to
   * requestSuggestions; loaded lists reach onSuggestionsLoaded and errors are passed to
   * Log2.logInfo.
   */
  public final void observeInput() {
    TextChangeObservables.textChanges(urlInput)
        .n(this::updateClearVisibility)
        .j(200, TimeUnit.MILLISECONDS)
        .I(this::requestSuggestions)
        .G(ah.a_2.b())
        .C(jg.b_2.e())
        .L(AutoDisposeConverters.lifecycleConverter(Z0()))
        .d(this::onSuggestionsLoaded, err -> Log2.logInfo((Throwable) err));

  }

  // ======= ACTIONS =======

  public boolean onInputKey(View v, int keyCode, KeyEvent event) {
    // Only the key-up of Enter submits, so the paired key-down cannot submit a second time; other
    // keys return false and reach the EditText normally.
    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
      // The cache entry is dropped before submitting so that a reopened field starts from the new
      // URL instead of this text.
      cacheInput(null);
      submit(urlInput.getText().toString());
      return true;
    }
    return false;
  }

  /**
   * Type 4 suggestions, drawn with the switch-tab icon, submit "VIA-SWITCH-TAB:" followed by the
   * tab id; every other type submits its URL.
   */
  public void onSuggestionClick(View v, int position) {
    SearchSuggestion suggestion = suggestions.get(position);
    String value = suggestion.getType() == 4 ?
        "VIA-SWITCH-TAB:" + suggestion.getTabId()
        : suggestion.getUrl();
    submit(value);
  }

  /**
   * The list is cleared and redrawn at once, and emptying the text then starts the text-change
   * flow for the empty string.
   */
  public void clearInput(View v) {
    clearButton.setVisibility(View.GONE);
    suggestions.clear();
    suggestionAdapter.notifyDataSetChanged();
    urlInput.setText("");
  }

  /**
   * Tapping outside the bar drops the cached text and dismisses without publishing any result.
   */
  public void onBackdropClick(View v) {
    String text = urlInput.getText().toString();
    if (!text.isEmpty()) {
      text.equals(currentUrl);
    }
    cacheInput(null);
    dismissFragment();
  }

  public void onSubmitClick(View v) {
    cacheInput(null);
    submit(urlInput.getText().toString());
  }

  public void onDialogClick(View v) {
    showEditDialog();
  }

  // ======= SUGGESTIONS =======

  public void onSuggestionsLoaded(List<SearchSuggestion> results) {
    if (requestCount != shownRequest) {
      shownRequest = requestCount;
      if (results.isEmpty()) {
        emptyResults = true;
        return;
      }
      suggestions.clear();
      emptyResults = false;
    }
    if (emptyResults) {
      suggestions.clear();
    }
    suggestions.addAll(results);
    suggestionAdapter.notifyDataSetChanged();
    suggestionList.t1(0);
  }

  /**
   * Bumping requestCount marks every batch from this call as belonging to a new request, which
   * tells onSuggestionsLoaded to replace the list rather than append to it.
   */
  public kg.k_2<List<SearchSuggestion>> requestSuggestions(CharSequence s) {
    requestCount++;
    return suggestionProvider.fetchSuggestions(s.toString(), tabModel.getSearchEngine())
        .G(ah.a_2.b());
  }

  public void updateClearVisibility(CharSequence charSequence) {
    // Guards against a text change arriving when clearButton has not been created.
    if (clearButton == null) {
      return;
    }
    clearButton.setVisibility(charSequence.length() == 0 ? View.GONE : View.VISIBLE);
  }

  // ======= ENGINE SELECTION =======

  public final void showEnginePicker(View anchor) {
    // The names array runs parallel to engines, and selectedIndex stays -1 when the stored id
    // matches no entry; engines and selectedId are passed on so that the chosen position maps back
    // into the same list.
    ViewUtils.hideKeyboard(urlInput);

    List<SettingsData> engines = ServerOptions.buildServerList(z2());
    int size = engines.size();
    String[] names = new String[size];
    int selectedId = tabModel.getSelectedId();
    int selectedIndex = -1;

    for (int i = 0; i < size; i++) {
      names[i] = engines.get(i).getTitle();
      if (engines.get(i).getId() == selectedId) {
        selectedIndex = i;
      }
    }

    DialogBuilder.create(z2())
        .setMessage(StringRes.engineDescription)
        .setChoiceItems(names, selectedIndex, (parent, view, position, id) ->
            onEngineSelected(engines, selectedId, parent, view, position, id))
        .showAtView(anchor);
  }

  public final void refreshEngine() {
    // Called once at creation and again after each engine change, so the provider always uses
    // tabModel's current selection.
    suggestionProvider.setEngine(tabModel.getSelectedId());
  }

  // ======= SUBMIT =======

  public final void submit(String url) {
    // The keyboard is hidden and the fragment dismissed before anything else; a result is
    // published only if userEdited is set or the text differs from currentUrl, so a URL submitted
    // unchanged, with userEdited false, publishes nothing.
    ViewUtils.hideKeyboard(urlInput);
    dismissFragment();
    if (userEdited || !currentUrl.equals(url)) {
      Bundle result = new Bundle();
      result.putString("input", url);
      J0().setFragmentResult("input", result);
    }
  }

  // ======= CACHE =======

  public final void cacheInput(String title) {
    // A null or empty title removes the entry; otherwise currentUrl and the title are stored
    // together with an expiry of 180, so a later restore can check which URL the text belongs to.
    if (title == null || title.isEmpty()) {
      BundleCache.getInstance().remove("URL_INPUT_CACHE");
    } else {
      BundleCache.newEntry()
          .withKey("URL_INPUT_CACHE")
          .expiresIn(180)
          .withString("url", currentUrl)
          .withString("title", title)
          .commit();
    }
  }

  public final String restoreCachedInput() {
    Bundle cached = BundleCache.getInstance().get("URL_INPUT_CACHE");
    if (cached == null) {
      return null;
    }
    String url = cached.getString("url");
    String title = cached.getString("title");
    // Because && binds tighter than ||, the title is returned when both URLs are empty or when the
    // cached URL equals currentUrl; any other entry is ignored.
    if (TextUtils.isEmpty(url) && TextUtils.isEmpty(currentUrl) || currentUrl != null && currentUrl.equals(url)) {
      return title;
    }
    return null;
  }

  // ======= EDIT DIALOG =======

  public final void showEditDialog() {
    // The listener is registered before the transaction, so a result set by UrlEditFragment finds
    // it; the current text and its selection start and end go to the new fragment as a two-element
    // array.
    J0().setFragmentResultListener("resultUrl", this, this::onEditResult);

    J0().k()
        .z(true)
        .setCustomAnimations(
            AnimRes.enter,
            AnimRes.exit,
            AnimRes.exit,
            AnimRes.popExit)
        .d(
            FragmentNav.container,
            UrlEditFragment.class,
            UrlEditFragment.newInstance(
                urlInput.getText().toString(),
                new int[]{
                    urlInput.getSelectionStart(),
                    urlInput.getSelectionEnd()
                }),
            null)
        .h(null)
        .j();
  }

  public void onEditResult(String requestKey, Bundle result) {
    // resultGo set to true submits the returned URL straight away; otherwise the returned
    // selection is applied in a posted runnable, after setText has been handled.
    String url = result.getString("resultUrl", null);
    boolean submitImmediately = result.getBoolean("resultGo", false);
    int[] selection = result.getIntArray("resultSelection");

    if (url != null) {
      urlInput.setText(url);
      if (submitImmediately) {
        cacheInput(null);
        submit(url);
      } else {
        urlInput.post(() -> applySelection(selection));
      }
    }
    J0().q("resultUrl");
  }

  public void applySelection(int[] selection) {
    ViewUtils.showKeyboard(urlInput);

    // A missing selection, one of the wrong length, or a start of -1 puts the caret at the end; a
    // selection of [3, 7], for example, selects characters 3 to 7.
    if (selection == null || selection.length != 2 || selection[0] == -1) {
      urlInput.setSelection(urlInput.getText().length());
    } else {
      urlInput.setSelection(selection[0], selection[1]);
    }
  }

  @Override
  public void onFragmentAttached(FragmentManager fm, Fragment child) {
    // While UrlEditFragment is attached, this layout blocks focus for its descendants, so focus
    // stays with the edit screen; onLifecycleChanged restores it when that fragment is destroyed.
    if (child instanceof UrlEditFragment) {
      rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
      rootLayout.clearFocus();
      ((UrlEditFragment) child).a().a(this::onLifecycleChanged);
    }
  }

  public void onLifecycleChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
    // The null check covers a child that outlives this fragment's view.
    if (event == Lifecycle.Event.ON_DESTROY && rootLayout != null) {
      rootLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
    }
  }

  public void onEngineSelected(
      List<SettingsData> engines,
      int currentId,
      AdapterView<?> parent,
      View view,
      int position,
      long id) {
    SettingsData selected = engines.get(position);
    // Picking the engine that is already selected changes nothing; a different one updates
    // tabModel and the provider and sets userEdited, so submitting unchanged text still publishes
    // a result.
    if (selected.getId() != currentId) {
      tabModel.setSelectedId(selected.getId());
      refreshEngine();
      userEdited = true;
    }
  }

  public void focusInput() {
    ViewUtils.showKeyboard(urlInput);
  }

  public final void dismissFragment() {
    J0().W0();
  }

  // ======= INNER CLASS =======

  public class UrlSuggestionAdapter extends ItemAdapter<SearchSuggestion> {

    /**
     * As an inner class, the adapter reads urlInput and topPlacement from the fragment that
     * created it.
     */
    public UrlSuggestionAdapter(AdapterConfig config, List<SearchSuggestion> items) {
      super(config, items);
    }

    @Override
    public void onItemViewCreated(View view) {
      super.onItemViewCreated(view);
      // The action icon is set once, when the row view is created, rather than on each bind.
      ImageView arrow = view.findViewById(Ids.actionId);
      arrow.setImageDrawable(IconLoader.getDrawableByResId(view.getContext(), DrawableRes.rowIcon, StringRes.rowIcon));
    }

    /**
     * Copies the suggestion's URL into the field with the caret at the end without submitting,
     * which starts a new suggestion request; a null or empty URL leaves the field unchanged.
     */
    public void fillFromSuggestion(SearchSuggestion suggestion, View v) {
      String value = suggestion.getUrl();
      if (value != null && !value.isEmpty()) {
        urlInput.setText(value);
        urlInput.setSelection(value.length());
      }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, SearchSuggestion suggestion, int position) {
      // Title and subtitle are cut at 256 characters, and each line is hidden when its text is
      // empty.
      holder.setText(Ids.titleId, StringUtils.truncate(suggestion.getTitle(), 256));
      holder.setText(Ids.subtitleId, StringUtils.truncate(suggestion.getSubtitle(), 256));
      holder.setVisible(Ids.titleId, !TextUtils.isEmpty(suggestion.getTitle()));
      holder.setVisible(Ids.subtitleId, !TextUtils.isEmpty(suggestion.getSubtitle()));

      int iconRes;
      int descRes;
      // Type 8 shows the bookmark icon, types 1 and 2 the history icon, type 4 the switch-tab
      // icon, and every other type the engine icon.
      switch (suggestion.getType()) {
        case 8:
          iconRes = DrawableRes.bookmarkIcon;
          descRes = StringRes.bookmarkIcon;
          break;
        case 1:
        case 2:
          iconRes = DrawableRes.historyIcon;
          descRes = StringRes.historyIcon;
          break;
        case 4:
          iconRes = DrawableRes.switchTabIcon;
          descRes = StringRes.switchTabIcon;
          break;
        default:
          iconRes = DrawableRes.engineIcon;
          descRes = StringRes.engineIcon;
          break;
      }

      holder.setImage(Ids.iconId, IconLoader.getDrawableByResId(UrlInputFragment.this.z2(), iconRes, descRes));

      // In bottom placement the action icon is rotated by -90 degrees.
      if (!topPlacement) {
        holder.findView(Ids.actionId).setRotation(-90);
      }

      // The listener is set again on every bind so that a recycled row fills the field from the
      // suggestion it now shows.
      holder.findView(Ids.actionId).setOnClickListener(v -> fillFromSuggestion(suggestion, v));
    }
  }
}
