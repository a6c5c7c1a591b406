/*
 * Runs an in-panel text translator: the user types text, picks source and target languages and
 * sees the translation under the input. onViewCreated builds a Translator for the device locale,
 * defaults the source to automatic detection and the target to the locale's language, binds the
 * views, then restores the languages and query kept by saveCache. translate calls f() on any
 * pending request and starts a new one whose result reaches onTranslationResult, which stores it
 * and switches between an edit layout and a result layout through setMode. B1 saves the query and
 * languages to BundleCache and calls f() on the pending request before delegating to the
 * superclass.
 */
package app.panel;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.files.FeatureFlags;
import app.files.LocaleUtil;
import app.log.Log2;
import app.picker.Optional;
import app.view.BundleCache;
import app.view.DebouncedClickListener;
import res.DrawableRes;
import res.Ids;
import res.Layouts;
import res.StringRes;
import translation.Language;
import translation.LocaleConfig;
import translation.TranslationResult;
import translation.Translator;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import ui.widget.ProgressAnimator;
import util.ToastUtils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TranslateFragment extends FloatingPanelFragment {


    private static final String KEY_TEXT = "text";
    /**
     * The two layouts handled by setMode. The mode field starts at 0, which matches neither, so
     * the first setMode(MODE_EDIT) in onViewCreated is not skipped by the equality check.
     */
    private static final int MODE_EDIT = 1;
    private static final int MODE_RESULT = 2;
    public EditText inputText;
    public TextView outputText;
    public ImageView clearButton;
    public ImageView copyButton;
    public ImageView translateButton;
    public TextView sourceLangView;
    public TextView targetLangView;
    public ProgressAnimator progressIndicator;
    public Language sourceLang;
    public Language targetLang;
    public Translator translator;
    public int mode;
    /**
     * Handle from the last translate call, kept so that f() can be called on it before a new
     * request starts and in B1.
     */
    public lg.b_2 pendingRequest;

    /**
     * Last translation shown, or null when there is none. setMode and onInputFocusChange use it to
     * decide whether the output stays visible, and onSwapClick reads its detected language.
     */
    @Nullable
    public TranslationResult translationResult = null;
    /**
     * Only used to vary the first progress value in translate.
     */
    public final Random random = new Random();

    /**
     * Saves the cache first so the query and languages survive, then calls f() on any pending
     * request before the superclass runs.
     */
    @Override
    public void B1() {
        saveCache();
        if (pendingRequest != null) {
            pendingRequest.f();
        }
        super.B1();
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_translate, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Locale locale = LocaleUtil.getLocale(z2());
        translator = new Translator(new LocaleConfig(locale));
        // The "auto" code is the source until the cache or the picker changes it; its display name
        // is replaced with a localized label.
        sourceLang = translator.sourceLanguage("auto");
        sourceLang.setDisplayName(getString(StringRes.auto_detect_language));
        String targetLangCode = LocaleUtil.normalizeLanguageCode(LocaleUtil.getLanguageCode(locale));
        // Chinese in Taiwan uses traditional script
        if ("zh".equals(targetLangCode)) {
            if (locale.getCountry().equals("TW")) {
                targetLangCode = "zh_HANT";
            }
        }
        targetLang = translator.targetLanguage(targetLangCode);

        Log2.logTrace("source: %s, target: %s", sourceLang, targetLang);
        inputText = view.findViewById(Ids.input_text);
        outputText = view.findViewById(Ids.output_text);
        clearButton = view.findViewById(Ids.clear_button);
        copyButton = view.findViewById(Ids.copy_button);
        translateButton = view.findViewById(Ids.translate_button);

        Drawable translateButtonDrawable = IconLoader.getDrawableByResId(z2(), DrawableRes.ic_translate, StringRes.translate_icon);
        if (translateButtonDrawable != null) {
            // mutate gives this button its own drawable state, so the white tint does not change
            // other users of the same icon.
            translateButtonDrawable = translateButtonDrawable.mutate();
            translateButtonDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            translateButton.setImageDrawable(translateButtonDrawable);
        }
        sourceLangView = view.findViewById(Ids.source_language);
        targetLangView = view.findViewById(Ids.target_language);
        progressIndicator = new ProgressAnimator(view.findViewById(Ids.progress_bar));
        inputText.addTextChangedListener(new InputTextWatcher());
        inputText.setOnFocusChangeListener(this::onInputFocusChange);
        clearButton.setOnClickListener(new ClearClickListener());
        view.findViewById(Ids.swap_button).setOnClickListener(this::onSwapClick);
        outputText.setOnClickListener(this::onEditClick);
        copyButton.setOnClickListener(this::onCopyClick);
        sourceLangView.setText(sourceLang.getName());
        sourceLangView.setOnClickListener(this::onSourceLangClick);
        targetLangView.setText(targetLang.getName());
        targetLangView.setOnClickListener(this::onTargetLangClick);
        translateButton.setOnClickListener(this::onTranslateClick);
        restoreCache(); // it may change source and/target languages
        // translationResult is still null here, so this shows the tall input with output and copy
        // button hidden.
        setMode(MODE_EDIT);
        // Text in the bundle from t0() under KEY_TEXT overrides any restored query and is
        // translated at once. A null bundle or empty text leaves the restored state as it is.
        final String text = t0() == null ? null : t0().getString(KEY_TEXT);
        if (text != null && !text.isEmpty()) {
            inputText.setText(text);
            translate();
        }
    }

    /**
     * Languages are restored all or nothing: a missing entry or an empty source or target code
     * returns before anything changes, and the query falls back to an empty string. The keys must
     * match the ones written by saveCache.
     */
    public final void restoreCache() {
        Bundle cached = BundleCache.getInstance().get("TRANSLATE_CACHE");
        if (cached == null) return;
        String sourceCode = cached.getString("SOURCE", "");
        if (sourceCode.isEmpty()) return;
        String targetCode = cached.getString("TARGET", "");
        if (targetCode.isEmpty()) return;
        sourceLang = translator.sourceLanguage(sourceCode);
        sourceLangView.setText(sourceLang.getName());
        targetLang = translator.targetLanguage(targetCode);
        targetLangView.setText(targetLang.getName());
        inputText.setText(cached.getString("QUERY", ""));
    }

    @UiThread
    public void onTranslationResult(Optional<TranslationResult> resultOpt) {
        int newMode;
        progressIndicator.setProgress(100);
        if (resultOpt.isPresent()) {
            translationResult = resultOpt.get();
            outputText.setText(translationResult.getText());
            FeatureFlags.hideKeyboard(inputText);
            newMode = MODE_RESULT;
        } else {
            translationResult = null;
            newMode = MODE_EDIT;
        }
        setMode(newMode);
    }

    public void onTranslateClick(View view) {
        translate();
    }

    public void onTargetLangClick(View view) {
        showTargetLanguagePicker();
    }

    public void onSourceLangClick(View view) {
        showSourceLanguagePicker();
    }

    /**
     * Tapping the output expands it into the result layout.
     */
    public void onEditClick(View view) {
        setMode(MODE_RESULT);
    }

    public void onCopyClick(View view) {
        // Nothing is copied while the output is empty.
        if (outputText.length() > 0) {
            ToastUtils.copyToClipboard(z2(), outputText.getText().toString(), StringRes.copied_message);
        }
    }

    public void onSwapClick(View view) {
        Language sl;
        sl = sourceLang;
        // With automatic detection, swap using the detected source language
        if ("auto".equals(sl.getCode())) {
            if (translationResult != null) {
                sl = translator.sourceLanguage(translationResult.getDetectedLanguageCode());
            }
        }
        // No swap while the source is still auto, because there is no result to take a detected
        // code from, or when it equals the target. Example: source auto, detected fr, target en
        // gives source en and target fr, and the translated text moves into the input while the
        // old query moves into the output.
        if (!("auto".equals(sl.getCode()) || sl.getCode().equals(targetLang.getCode()))) {
            sourceLang = targetLang;
            targetLang = sl;
            sourceLangView.setText(sourceLang.getName());
            targetLangView.setText(targetLang.getName());
            final String query = inputText.getText().toString();
            inputText.setText(outputText.getText().toString());
            outputText.setText(query);
        }
    }

    public void onInputFocusChange(View view, boolean gotFocus) {
        if (gotFocus) {
            // Losing focus switches to the result layout only when there is a result to show.
            setMode(MODE_EDIT);
        } else if (translationResult != null) {
            setMode(MODE_RESULT);
        }
    }

    /**
     * Does nothing when the mode is unchanged. With no result, edit mode gives the input 7 lines
     * and hides output and copy; with a result, it gives the input 5 lines and shows a one-line
     * output preview with the copy button. Result mode shrinks the input to 1 line, gives the
     * output 5, moves focus to the output and hides the keyboard. Scroll X is reset so shrunk
     * lines show their start.
     */
    public final void setMode(final int mode) {
        if (this.mode == mode) return;
        Log2.logTrace("enter mode: %d", mode);
        this.mode = mode;
        if (mode == MODE_EDIT) {
            if (translationResult == null) {
                this.inputText.setLines(7);
                this.outputText.setVisibility(View.GONE);
                this.copyButton.setVisibility(View.GONE);
            } else {
                this.inputText.setLines(5);
                this.outputText.setScrollX(0);
                this.outputText.setLines(1);
                this.outputText.setVisibility(View.VISIBLE);
                this.copyButton.setVisibility(View.VISIBLE);
            }
        } else if (mode == MODE_RESULT) {
            this.inputText.setLines(1);
            this.inputText.setScrollX(0);
            this.outputText.setLines(5);
            this.outputText.setScrollX(0);
            this.outputText.setVisibility(View.VISIBLE);
            this.copyButton.setVisibility(View.VISIBLE);
            this.outputText.requestFocus();
            FeatureFlags.hideKeyboard(inputText);
        }
    }

    @SuppressLint("AutoDispose")
    public final void translate() {
        if (pendingRequest != null) {
            pendingRequest.f();
        }
        final String text = inputText.getText().toString().trim();
        if (!text.isEmpty()) {
            // Starts the bar at 10 to 44, since nextInt(35) yields 0 to 34; onTranslationResult
            // later sets it to 100.
            progressIndicator.setProgressAnimated(10 + random.nextInt(35), true);
            // sourceLang and targetLang are read when requestTranslation runs, not when this chain
            // is built. Its Optional goes to onTranslationResult and any error goes to
            // Log2.logFatal.
            pendingRequest = kg.n_2.f(() -> requestTranslation(text))
                    .k(ah.a_2.b())
                    .i(jg.b_2.e())
                    .d(this::onTranslationResult, Log2::logFatal);
        } else {
            progressIndicator.setProgress(100);
            translationResult = null;
            setMode(MODE_EDIT);
        }
    }

    @NonNull
    public Optional<TranslationResult> requestTranslation(String text) {
        return Optional.ofNullable(translator.translate(text, sourceLang.getCode(), targetLang.getCode()));
    }

    public final void showTargetLanguagePicker() {
        List<Language> items = translator.targetLanguages();
        showLanguageDialog(
                getString(StringRes.target_language_title), items, targetLang.getCode(), new TargetLanguageListener(items));
    }

    public final void showSourceLanguagePicker() {
        List<Language> items = translator.sourceLanguages();
        showLanguageDialog(
                getString(StringRes.source_language_title), items, sourceLang.getCode(), new SourceLanguageListener(items));
    }

    /**
     * Labels follow the list order, so a dialog position equals the index into items that the
     * listener reads. The current code preselects its row; if the code is absent, row 0 is
     * preselected, and if it appears twice, the last match wins.
     */
    public final void showLanguageDialog(String title,
                                    List<Language> items,
                                    String langCode,
                                    AdapterView.OnItemClickListener listener) {
        String[] labels = new String[items.size()];
        int i = 0;
        int selected = 0;
        for (Language language : items) {
            if (langCode.equals(language.getCode())) {
                selected = i;
            }
            labels[i++] = language.getName();
        }
        DialogBuilder.create(z2())
                .setMessage(title)
                .setChoiceItems(labels, selected, listener)
                .showCentered();
    }

    /**
     * Stores the current query and both language codes under TRANSLATE_CACHE with an expiry of
     * 180, for restoreCache to read back.
     */
    public final void saveCache() {
        BundleCache.newEntry()
                .withKey("TRANSLATE_CACHE")
                .expiresIn(180)
                .withString("QUERY", inputText.getText().toString())
                .withString("SOURCE", sourceLang.getCode())
                .withString("TARGET", targetLang.getCode())
                .commit();
    }

    public class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear button doubles as a close button: with text it shows the clear icon and
            // label, and with empty input it shows the close icon, matching what
            // ClearClickListener does on click.
            if (s.length() > 0) {
                clearButton.setImageDrawable(IconLoader.getDrawableByResId(z2(), DrawableRes.ic_clear, StringRes.clear_icon));
                clearButton.setContentDescription(getString(StringRes.clear_text));
            } else {
                clearButton.setImageDrawable(IconLoader.getDrawableByResId(z2(), DrawableRes.ic_close, StringRes.close_icon));
                clearButton.setContentDescription(getString(StringRes.close));

            }
        }
    }

    public class TargetLanguageListener implements AdapterView.OnItemClickListener {
        public final List items;

        public TargetLanguageListener(List items) {
            this.items = items;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the same items list the dialog was built from. Picking the current
            // target again changes nothing, and a new choice only updates the label without
            // translating again.
            Language language = (Language) items.get(position);
            if (!language.getCode().equals(targetLang.getCode())) {
                targetLang = language;
                targetLangView.setText(targetLang.getName());
            }
        }
    }

    public class SourceLanguageListener implements AdapterView.OnItemClickListener {
        public final List items;

        public SourceLanguageListener(List items) {
            this.items = items;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same rule as the target picker: an unchanged code is ignored and no new translation
            // starts.
            Language language = (Language) items.get(position);
            if (!language.getCode().equals(sourceLang.getCode())) {
                sourceLang = language;
                sourceLangView.setText(sourceLang.getName());
            }
        }
    }

    public class ClearClickListener extends DebouncedClickListener {

        @Override
        public void onDebouncedClick(View v) {
            // A click with text clears it and returns to edit mode; with empty input it forwards a
            // back press through x2().
            if (inputText.length() > 0) {
                inputText.setText("");
                setMode(MODE_EDIT);
            } else {
                x2().onBackPressed();
            }
        }
    }
}
