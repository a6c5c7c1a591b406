/*
 * Bottom-sheet dialog that either saves a security question with its answer or checks an answer
 * against the saved one. In save mode, the user picks one of three fixed questions from a spinner;
 * confirm then stores a JSON object keyed by the question key under "set_security_question" in
 * PreferenceStore and posts a Blank event on EventBus. In answer mode, the dialog shows the
 * question read from AppConfig. A matching answer closes the LockAppActivity's forget-password
 * dialog and starts a password reset. A text watcher and an editor-action listener keep the
 * confirm button, the clear icon and the length counter in step with the trimmed input.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.zennolix.fingerprint.protector.master.activity.InitLockPasswordActivity;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import dialog.BaseDialog;
import org.greenrobot.eventbus.EventBus;
import app.config.AppConfig;
import app.config.Analytics;
import app.config.PreferenceStore;
import app.config.UiUtils;
import app.model.Blank;
import app.lock.misc.PatternStyleHelper;
import model.SecurityQuestion;
import app.helpers.ToastUtils;

public class SecurityQuestionDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept so the answer branch can cast it to LockAppActivity.
     */
    private final Activity activity;

    public SecurityQuestionListener questionListener;
    public TextView questionTitle, questionTip, inputLengthTip, verifyQuestionText, confirmButton;
    public EditText answerEditText;
    public Spinner questionSpinner;
    public View closeView, spinnerView, verifyQuestionView, wrongAnswerTip, clearView;
    public SecurityQuestion question;
    public boolean verifyMode;
    /**
     * Only 1, 2 and 4 pick an analytics event when saving; any other value logs nothing.
     */
    public int source;
    /**
     * Filled only in save mode; its order matches the spinner entries, so the selected spinner
     * position indexes it directly.
     */
    public List<SecurityQuestion> questionList;

    public SecurityQuestionDialog(Activity activity, boolean verifyMode, int source) {
        super(activity, R.style.BottomSheetDialog);
        this.activity = activity;
        // The owner is set only for these three activity types; any other activity leaves the
        // dialog without an owner.
        if (activity instanceof HomeActivity) {
            setOwnerActivity((HomeActivity) activity);
        } else if (activity instanceof LockAppActivity) {
            setOwnerActivity((LockAppActivity) activity);
        } else if (activity instanceof SettingsActivity) {
            setOwnerActivity((SettingsActivity) activity);
        }
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.verifyMode = verifyMode;
        this.source = source;
        questionTitle = (TextView) findViewById(R.id.questions_title);
        questionTip = (TextView) findViewById(R.id.questions_tip);
        questionSpinner = (Spinner) findViewById(R.id.questions_spinner);
        closeView = findViewById(R.id.close_view);
        spinnerView = findViewById(R.id.questions_spinner_view);
        verifyQuestionView = findViewById(R.id.verify_question_view);
        verifyQuestionText = (TextView) findViewById(R.id.verify_question_tv);
        answerEditText = (EditText) findViewById(R.id.edit_text_answer);
        wrongAnswerTip = findViewById(R.id.wrong_answer_tip);
        inputLengthTip = (TextView) findViewById(R.id.input_length_tip);
        clearView = findViewById(R.id.edit_text_clear);
        confirmButton = (TextView) findViewById(R.id.confirm_button_view);
        // true: choose and save a question; false: answer the saved question
        if (this.verifyMode) {
            // 0 and 8 are the values of View.VISIBLE and View.GONE.
            spinnerView.setVisibility(0);
            verifyQuestionView.setVisibility(8);
            AppConfig appConfig = AppConfig.getInstance(getContext());
            Objects.requireNonNull(appConfig);
            // Three questions in a fixed order; the label array below is built from each
            // questionRes in that same order.
            questionList = new ArrayList(Arrays.asList(SecurityQuestion.FAVORITE_COLOR, SecurityQuestion.PAT_NAME, SecurityQuestion.LUCKY_NUMBER));
            String[] data = new String[this.questionList.size()];
            for (int i = 0; i < this.questionList.size(); i++) {
                data[i] = getContext().getResources().getString(this.questionList.get(i).questionRes);
            }
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), R.layout.view_spinner_item, data);
            adapter.setDropDownViewResource(R.layout.view_spinner_dropdown_item);
            questionSpinner.setAdapter(adapter);
            wrongAnswerTip.setVisibility(View.GONE);
            inputLengthTip.setVisibility(View.VISIBLE);
        } else {
            questionTitle.setText(R.string.security_verify_questions_title);
            questionTip.setText(R.string.security_verify_questions_tip);
            AppConfig appConfig2 = AppConfig.getInstance(getContext());
            Objects.requireNonNull(appConfig2);
            // The saved question supplies both the prompt shown here and the answer compared on
            // confirm.
            question = appConfig2.getSecurityQuestion(getContext());
            spinnerView.setVisibility(View.GONE);
            verifyQuestionView.setVisibility(View.VISIBLE);
            verifyQuestionText.setText(question.questionRes);
            inputLengthTip.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the tip's space, so showing it after a wrong answer
            // does not shift the layout.
            wrongAnswerTip.setVisibility(View.INVISIBLE);
            confirmButton.setText(R.string.confirm);
            Analytics.logEvent(getContext(), "fgp_question_show", question.key);
        }
        answerEditText.addTextChangedListener(new AnswerTextWatcher());
        answerEditText.setOnEditorActionListener(new AnswerEditorActionListener());
        closeView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        clearView.setOnClickListener(this);
        UiUtils.showKeyboard(getContext(), answerEditText);
    }

    public class AnswerTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The text is trimmed, so whitespace-only input counts as empty: confirm is disabled
            // and the clear icon is hidden.
            String text = editable.toString().trim();
            if (TextUtils.isEmpty(text)) {
                PatternStyleHelper.getInstance().setEnabledWithAlpha(confirmButton, false);
                clearView.setVisibility(View.GONE);
            } else {
                PatternStyleHelper.getInstance().setEnabledWithAlpha(confirmButton, true);
                clearView.setVisibility(View.VISIBLE);
            }
            SecurityQuestionDialog securityQuestionDialog = SecurityQuestionDialog.this;
            // Any edit hides the wrong-answer tip again, using the same hidden state each mode
            // starts with.
            securityQuestionDialog.wrongAnswerTip.setVisibility(securityQuestionDialog.verifyMode ? View.GONE : View.INVISIBLE);
            // The counter shows the trimmed length, e.g. "  abc " reads "3 / 30"; this code does
            // not cut input at 30.
            SecurityQuestionDialog.this.inputLengthTip.setText(String.format("%d / 30", text.length()));
        }
    }

    public class AnswerEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Any of the listed IME actions, or an event whose getAction() is 66, submits;
            // anything else returns false and is left to default handling.
            if (actionId != EditorInfo.IME_ACTION_NEXT && actionId != EditorInfo.IME_ACTION_SEARCH
                    && actionId != EditorInfo.IME_ACTION_SEND
                    && actionId != EditorInfo.IME_ACTION_GO
                    && actionId != EditorInfo.IME_ACTION_DONE
                    && (event == null || event.getAction() != 66)) {
                return false;
            }
            UiUtils.hideKeyboardLater(getContext(), answerEditText);
            // Submitting goes through callOnClick, so the same empty-text check in onClick
            // applies.
            SecurityQuestionDialog.this.confirmButton.callOnClick();
            return true;
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_security_question;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_view) {
            dismiss();
        } else if (id == R.id.confirm_button_view) {
            // Empty trimmed text makes confirm do nothing in either mode.
            String text = answerEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                if (verifyMode) {
                    int i = source;
                    if (i == 1) {
                        Analytics.logSelectContent(getContext(), "home_qstcard_toast", "");
                    } else if (i == 2) {
                        Analytics.logSelectContent(getContext(), "set_question_toast", "");
                    } else if (i == 4) {
                        Analytics.logSelectContent(getContext(), "set_qstcard_toast", "");
                    }
                    AppConfig appConfig = AppConfig.getInstance(getContext());
                    // The spinner position indexes questionList directly, because the spinner was
                    // built in the same order.
                    SecurityQuestion securityQuestion = (SecurityQuestion) questionList.get(questionSpinner.getSelectedItemPosition());
                    Context context = getContext();
                    Objects.requireNonNull(appConfig);
                    try {
                        // The JSON holds a single key, so saving replaces any earlier question and
                        // answer. A JSON or storage error is only printed, and the success toast
                        // still shows.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put(securityQuestion.key, text);
                        PreferenceStore.getInstance().putString(context, "set_security_question", jSONObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showToastResourceShort(getContext(), R.string.save_successfully);
                    // Posted after the write so EventBus subscribers see the saved question.
                    EventBus.getDefault().post(new Blank());
                    dismiss();
                } else if (TextUtils.equals(question.answer, text)) {
                    // The reset path runs only when questionListener has been set. It then needs
                    // the activity to be a LockAppActivity with a forgetPasswordDialog.
                    if (questionListener != null) {
                        LockAppActivity lockAppActivity = (LockAppActivity) activity;
                        lockAppActivity.forgetPasswordDialog.dismiss();
                        InitLockPasswordActivity.startResetPassword(lockAppActivity, true);
                        // The lock screen stays open when isVerifyMyself is true; otherwise it
                        // finishes after the reset activity starts.
                        if (!lockAppActivity.isVerifyMyself) {
                            lockAppActivity.finish();
                        }
                    }
                    // The success event is logged even when no listener is set and nothing else
                    // happens.
                    Analytics.logEvent(getContext(), "fgp_question_success");
                } else {
                    // A wrong answer keeps the dialog open and shows the tip until the next edit
                    // hides it.
                    wrongAnswerTip.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == R.id.edit_text_clear) {
            answerEditText.setText("");
        }
    }

    public interface SecurityQuestionListener {
    }
}
