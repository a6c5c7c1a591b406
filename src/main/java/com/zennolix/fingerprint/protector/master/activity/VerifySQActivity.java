/*
 * Reuses the dialog_security_question layout in verify mode: the question picker and the length
 * tip are hidden, and the saved question's text is shown. Confirm compares the typed answer with
 * the stored one; a match opens the reset-password flow and closes this screen, and a miss shows
 * the wrong-answer tip and stays.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import model.SecurityQuestion;

/**
 * Opened from the lock window's "forgot password": the saved security question is asked, and the
 * right answer leads to setting a new password. Without a saved question there is nothing to ask.
 */
public class VerifySQActivity extends AppCompatActivity implements View.OnClickListener {

    public SecurityQuestion question;
    public EditText answerEdit;
    public View wrongAnswerTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        question = AppConfig.getInstance(this).getSecurityQuestion(this);
        if (question == null) {
            // finish() does not end onCreate, so the return is what stops the view setup from
            // running with a null question.
            finish();
            return;
        }
        setContentView(R.layout.dialog_security_question);
        ((TextView) findViewById(R.id.questions_title)).setText(R.string.security_verify_questions_title);
        ((TextView) findViewById(R.id.questions_tip)).setText(R.string.security_verify_questions_tip);
        ((TextView) findViewById(R.id.confirm_button_view)).setText(R.string.confirm);
        findViewById(R.id.questions_spinner_view).setVisibility(View.GONE);
        findViewById(R.id.verify_question_view).setVisibility(View.VISIBLE);
        findViewById(R.id.input_length_tip).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.verify_question_tv)).setText(question.questionRes);
        answerEdit = findViewById(R.id.edit_text_answer);
        wrongAnswerTip = findViewById(R.id.wrong_answer_tip);
        // INVISIBLE rather than GONE keeps the tip's space, so the layout does not jump when the
        // tip appears.
        wrongAnswerTip.setVisibility(View.INVISIBLE);
        findViewById(R.id.close_view).setOnClickListener(this);
        findViewById(R.id.edit_text_clear).setOnClickListener(this);
        findViewById(R.id.confirm_button_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_view) {
            finish();
        } else if (id == R.id.edit_text_clear) {
            answerEdit.setText("");
        } else if (id == R.id.confirm_button_view) {
            // The typed answer is trimmed but the stored one is not, and the comparison is
            // case-sensitive: "Blue " matches "Blue", while "blue" does not.
            String answer = answerEdit.getText().toString().trim();
            // An empty typed answer never passes, whatever is stored.
            if (!TextUtils.isEmpty(answer) && TextUtils.equals(question.answer, answer)) {
                InitLockPasswordActivity.startResetPassword(this, true);
                finish();
            } else {
                // Once shown, the tip stays visible; clearing the field does not hide it.
                wrongAnswerTip.setVisibility(View.VISIBLE);
            }
        }
    }
}
