/*
 * Lets the user write or edit a user script: it builds a scrollable monospace EditText with a thin
 * progress bar and loads stored code when its arguments carry a positive id. It then saves the
 * text back through the ScriptStore. Loading and saving both run on the io scheduler, deliver on
 * the main scheduler and are disposed with the view lifecycle. onViewCreated reads actionBar,
 * editText and progressController, so it depends on onActionBarCreated and createContentView
 * having run first. A successful save publishes the id as the "script_result_v2" fragment result
 * and leaves the screen.
 */
package app.scripts.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.tuyafeng.support.widget.TYFActionBar;

import app.browser3.BrowserSingleton;
import background.BackgroundSchedulers;
import ui.dialog.DialogBuilder;
import app.files.ActionBarUtils;
import app.files.FeatureFlags;
import app.files.FileSizeFormatter;
import fragment.ContentFragment;
import layout.ViewAnchor;
import app.log.Log2;
import reactive.ReactiveSource;
import reactive.ReactiveStream;
import res.ColorIds;
import res.DrawableRes;
import res.StringRes;
import app.rx.AutoDisposeConverters;
import schedulers.MainScheduler;
import app.scripts.ScriptStore;
import ui.style.TextViewUtils;
import ui.style.ThemeValues;
import app.userscript.ScriptMeta;
import app.userscript.ScriptRecord;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;
import app.view.BundleBuilder;
import app.view.DebouncedClickListener;
import ui.widget.ProgressAnimator;
import ui.widget.SwipeBackLayout;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ScriptEditorFragment extends ContentFragment {

  /**
   * Set in onCreate from the browser config's session; all reads and writes of script meta and
   * code go through it.
   */
  public ScriptStore scriptDao;
  /**
   * Looked up in onViewCreated; setEditingEnabled turns its gesture off while editing is on.
   */
  public SwipeBackLayout gestureView;
  public TYFActionBar actionBar;
  public EditText editText;
  /**
   * Wraps the 3dp bar: loading sets 30, and both the finish and failure paths set 100.
   */
  public ProgressAnimator progressController;
  /**
   * -1 means no stored script. It is replaced by the "id" argument and later by the id a save
   * returns, and saveScript looks up meta with it.
   */
  public int scriptId = -1;

  /**
   * With no "id" key, onViewCreated reads -1 and opens the editor in new-script mode.
   */
  public static Bundle createUrlArgs(String scriptUrl) {
    Bundle args = new Bundle();
    args.putString("url", scriptUrl);
    return args;
  }

  /**
   * Only an id above 0 makes onViewCreated load code; 0 or a negative id opens new-script mode.
   */
  public static Bundle createIdArgs(int scriptId) {
    Bundle args = new Bundle();
    args.putInt("id", scriptId);
    return args;
  }

  /**
   * The null check covers a view that was torn down before createContentView assigned editText.
   */
  @Override
  public void onDestroyView() {
    if (editText != null) {
      FeatureFlags.hideKeyboard(editText);
    }
    super.onDestroyView();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Must come before setEditingEnabled, which dereferences gestureView.
    gestureView = view.findViewById(ViewUtils.GESTURE_VIEW_ID);
    setEditingEnabled(true);
    // Missing arguments and a missing key both give -1; createIdArgs(7) gives 7 and so edit mode.
    int localScriptId = getArguments() != null ? getArguments().getInt("id", -1) : -1;
    scriptId = localScriptId;
    TYFActionBar actionBar = this.actionBar;

    // The title stays edit_script and loading starts; the early return skips the new-script title.
    if (localScriptId > 0) {
      actionBar.setTitle(getString(StringRes.edit_script));
      loadScriptCode();
      return;
    }

    actionBar.setTitle(getString(StringRes.new_script));
    if (getArguments() != null) {
      getArguments().getString("url");
    }
  }

  @Override
  public void onActionBarCreated(TYFActionBar actionBar) {
    super.onActionBarCreated(actionBar);
    ActionBarUtils.setTitle(actionBar, StringRes.edit_script);
    actionBar.addActionItem(
        new TYFActionBar.ActionItem(1, 0, null, getString(StringRes.help)),
        new HelpAction());
    actionBar.addActionItem(
        new TYFActionBar.ActionItem(0, 0, null, getString(StringRes.save)),
        new SaveAction());
    this.actionBar = actionBar;
  }

  @Override
  public View createContentView(LayoutInflater inflater, ViewGroup parent) {
    // In these layout params -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
    FrameLayout rootLayout = new FrameLayout(requireContext());
    FrameLayout root = (FrameLayout) new ViewAnchor<>(
        rootLayout,
        new FrameLayout.LayoutParams(-1, -1))
        .getView();

    ScrollView scrollContainer = new ScrollView(requireContext());
    ScrollView scrollView = (ScrollView) new ViewAnchor<>(
        scrollContainer,
        new FrameLayout.LayoutParams(-1, -1))
        .applyTo(ScriptEditorFragment::configureScrollView)
        .getView();

    EditText editorInput = new EditText(requireContext());
    // The editor wraps its content height so the ScrollView scrolls it; fillViewport from
    // configureScrollView stretches it to at least the screen height.
    EditText editorView = (EditText) new ViewAnchor<>(
        editorInput,
        new FrameLayout.LayoutParams(-1, -2))
        .setVerticalPaddingDp(1, 16)
        .setHorizontalPaddingDp(1, 12)
        .setBackgroundColor(0)
        .applyTo(this::styleEditor)
        .getView();

    ProgressBar progressView = new ProgressBar(
        requireContext(), null, android.R.attr.progressBarStyleHorizontal);
    // Full width and 3dp high; it is added after the ScrollView, so the FrameLayout draws it on
    // top.
    ProgressBar progressBar = (ProgressBar) new ViewAnchor<>(
        progressView,
        new FrameLayout.LayoutParams(
            -1, ViewUtils.dpToPx(requireContext(), 3.0F)))
        .applyTo(this::styleProgressBar)
        .getView();
    progressController = new ProgressAnimator(progressBar);

    // Stored here because setEditingEnabled, loading and saving all read this field.
    editText = editorView;

    scrollView.addView(editorView);
    root.addView(scrollView);
    root.addView(progressBar);

    return root;
  }

  /**
   * Editing on turns the swipe gesture off; editing off turns it on, makes the editor unfocusable
   * and hides the keyboard.
   */
  public final void setEditingEnabled(boolean enabled) {
    gestureView.setEnableGesture(!enabled);
    editText.setFocusable(enabled);
    if (!enabled) {
      FeatureFlags.hideKeyboard(editText);
    }
  }

  public final void saveScript() {
    String editorValue = editText.getText().toString();
    // Empty text saves nothing and shows no message.
    if (editorValue.isEmpty()) {
      return;
    }

    // For a new script (id -1) this can be null, which later sends upsertScript to insert;
    // otherwise the stored download URL goes into the new record.
    ScriptMeta storedScript = scriptDao.getMeta(scriptId);
    ScriptRecord downloadSource = ScriptRecord.create(
        editorValue, storedScript == null ? null : storedScript.getDownloadUrl());
    // A null record means the text was not accepted as a script, so a dialog is shown and nothing
    // is saved.
    if (downloadSource == null) {
      DialogBuilder.create(requireContext())
          .setTitle(StringRes.invalid_script_title)
          .setMessage(StringRes.invalid_script_message)
          .setPositiveButton(android.R.string.ok, this::onSaveConfirmed)
          .setNegativeButton(android.R.string.cancel, null)
          .showCentered();
      return;
    }

    // storedScript is captured at tap time; the id comes back on the main thread, and failures go
    // to DebugErrorHandler.
    ReactiveSource.fromCallable(() -> upsertScript(storedScript, downloadSource))
        .subscribeOn(BackgroundSchedulers.io())
        .observeOn(MainScheduler.mainScheduler())
        .autoDispose(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
        .subscribe(this::onScriptSaved, DebugErrorHandler.instance);
  }

  public void onSaveConfirmed(View view, DialogBuilder.Result handle) {
  }

  public final void loadScriptCode() {
    // The editor is dimmed to 0.25 alpha and disabled until either showLoadedCode's callback or
    // onCodeLoadFailed restores it.
    Log2.logTrace("load script code for %d", scriptId);

    editText.setEnabled(false);
    editText.setAlpha(0.25F);
    progressController.setProgress(30);

    ReactiveStream.fromCallable(this::fetchScriptCode)
        .subscribeOn(BackgroundSchedulers.io())
        .observeOn(MainScheduler.mainScheduler())
        .autoDispose(AutoDisposeConverters.lifecycleConverter(getViewLifecycleOwner()))
        .subscribe(this::showLoadedCode, this::onCodeLoadFailed);
  }

  /**
   * Restores the editor and completes the bar as on success, then shows the throwable's text in a
   * long toast.
   */
  private void onCodeLoadFailed(Throwable error) {
    Log2.logTrace("load script code failed for %d: %s", scriptId, error);
    progressController.setProgress(100);
    editText.setAlpha(1.0F);
    editText.setEnabled(true);
    Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_LONG).show();
  }

  public String fetchScriptCode() {
    return scriptDao.getCode(scriptId);
  }

  /**
   * Static so it can be passed as a method reference to ViewAnchor.applyTo.
   */
  public static void configureScrollView(ScrollView scrollView) {
    scrollView.setFillViewport(true);
    app.files.ViewUtils.disableOverScroll(scrollView);
  }

  public void styleProgressBar(ProgressBar progressBar) {
    // Range 0 to 100, starting at 1, to match the 30 and 100 steps used while loading.
    progressBar.setIndeterminate(false);
    progressBar.setProgressDrawable(
        ResourceUtils.getDrawable(requireContext(), DrawableRes.progress_bar));
    progressBar.setMax(100);
    progressBar.setProgress(1);
  }

  public void styleEditor(EditText EditText) {
    // Multi-line text without suggestions.
    EditText.setInputType(655361);
    EditText.setTextColor(ColorUtils.getColor(requireContext(), ColorIds.text_primary));
    EditText.setHintTextColor(ColorUtils.getColor(requireContext(), ColorIds.text_hint));
    // Unit 0 is pixels, so the theme spacing value is used directly as the text size.
    EditText.setTextSize(0, ThemeValues.getSpacing(requireContext()));
    // Gravity.TOP
    EditText.setGravity(48);
    EditText.setTypeface(Typeface.MONOSPACE);
    EditText.setHint(getString(StringRes.script_code_hint));
  }

  /**
   * A result of 0 keeps the editor open. Otherwise an insert returning, for example, 12 sets
   * scriptId to 12, sends a bundle with id 12 and goes back.
   */
  public void onScriptSaved(Integer savedId) {
    if (savedId == 0) {
      return;
    }

    scriptId = savedId;
    getParentFragmentManager().setFragmentResult(
        "script_result_v2", BundleBuilder.create().withInt("id", scriptId).build());
    requireActivity().onBackPressed();
  }

  /**
   * Runs on the io scheduler. An edited script keeps its stored enabled flag, and a failed update
   * (false) yields 0; a new script returns whatever insert returns.
   */
  public Integer upsertScript(ScriptMeta existingScript, ScriptRecord downloadSource) {
    if (existingScript != null) {
      downloadSource.setEnabled(existingScript.isEnabled());
      return scriptDao.update(existingScript.getId(), downloadSource)
          ? existingScript.getId()
          : 0;
    }
    return scriptDao.insert(downloadSource);
  }

  public void showLoadedCode(String code) {
    // The completion callback holds the editor only weakly, so it does not keep the EditText alive
    // after the view is gone.
    WeakReference<TextView> target = new WeakReference<>(editText);
    TextViewUtils.setTextChunked(editText, code, () -> onCodeShown(target));
  }

  /**
   * If the EditText was already collected, nothing is restored; otherwise the bar completes and
   * the editor becomes opaque and enabled again.
   */
  public void onCodeShown(Reference<TextView> textViewRef) {
    TextView textView = textViewRef.get();
    if (textView == null) {
      return;
    }

    progressController.setProgress(100);
    textView.setAlpha(1.0F);
    textView.setEnabled(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fetched before any view callback, because loading and saving both go through scriptDao.
    scriptDao = BrowserSingleton.getConfig().getSession();
  }

  /**
   * Help item listener: shows the script API help as HTML, and its neutral button opens the API
   * documentation page.
   */
  public class HelpAction extends DebouncedClickListener {
    @Override
    public void onDebouncedClick(View view) {
      DialogBuilder.create(requireContext())
          .setTitle(StringRes.help)
          .setMessage(Html.fromHtml(getString(StringRes.script_api_help_html)))
          .setPositiveButton(android.R.string.ok, null)
          .setNeutralButton(StringRes.open_docs, this::onHelpLinkClick)
          .showCentered();
    }

    public void onHelpLinkClick(View view) {
      FileSizeFormatter.openUrl(requireContext(), "https://violentmonkey.github.io/api/gm/");
    }
  }

  /**
   * Save item listener; all saving logic lives in saveScript.
   */
  public class SaveAction extends DebouncedClickListener {
    @Override
    public void onDebouncedClick(View view) {
      saveScript();
    }
  }
}
