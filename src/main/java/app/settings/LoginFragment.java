/*
 * Shows a login dialog with username and password fields and an agreement checkbox whose notice
 * text holds two tappable links. The notice comes from a format string. Each link title is found
 * in it by text search and gets a click span that opens the matching page in a child
 * WebPageDialogFragment, plus colour and underline styling. Login is accepted only when the box is
 * checked and both fields are non-empty; the credentials then go to the LoginListener, if one is
 * set, and the dialog closes.
 */
package app.settings;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.files.LinkAccessibilityHelper;
import app.inject.ComponentLocator;
import app.ui.ResponsiveDialogFragment;
import links.AgreementLinks;
import res.ColorRes;
import res.Ids;
import res.Layouts;
import res.StringRes;
import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;

public class LoginFragment extends ResponsiveDialogFragment {

    /**
     * These views are looked up in onViewCreated, so they are null before the view exists.
     */
    public EditText usernameInput;
    public EditText passwordInput;
    public CheckBox agreeBox;
    public TextView agreementText;
    /**
     * Receives the username and password as typed on a valid login; if it is never set, a valid
     * login just dismisses the dialog.
     */
    public LoginListener loginListener;

    public interface LoginListener {
        void onLogin(String username, String password);
    }

    public final void openAgreementPage(String url, String title) {
        WebPageDialogFragment.newInstance(url, title)
                .show(getChildFragmentManager(), null);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.dialog_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        usernameInput = view.findViewById(Ids.username_input);
        passwordInput = view.findViewById(Ids.password_input);
        agreeBox = view.findViewById(Ids.agree_checkbox);
        agreementText = view.findViewById(Ids.agreement_text);

        usernameInput.setText(ComponentLocator.getSettings().getUsername());

        AgreementLinks links = ComponentLocator.getSettings().getAgreementLinks();
        String prefix = getString(StringRes.user_agreement);
        String suffix = getString(StringRes.privacy_policy);
        String fullText = getString(StringRes.agreement_notice, prefix, suffix);
        SpannableString span = new SpannableString(fullText);

        // prefix click
        int prefixStart = fullText.indexOf(prefix);
        int prefixEnd = prefixStart + prefix.length();
        span.setSpan(new UserAgreementSpan(links), prefixStart, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // prefix style
        int linkColor = ResourceUtils.getColor(requireContext(), ColorRes.accent);
        span.setSpan(new ForegroundColorSpan(linkColor), prefixStart, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), prefixStart, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // suffix click
        int suffixStart = fullText.indexOf(suffix);
        int suffixEnd = suffixStart + suffix.length();
        span.setSpan(new PrivacyPolicySpan(links), suffixStart, suffixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // suffix style
        span.setSpan(new ForegroundColorSpan(linkColor), suffixStart, suffixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new UnderlineSpan(), suffixStart, suffixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreementText.setText(span);
        // LinkMovementMethod sends taps on the clickable spans to their onClick methods.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        ViewCompat.setAccessibilityDelegate(agreementText,
                new LinkAccessibilityHelper(agreementText, getContext(), "loginAgree"));

        // A plain click listener on the same view handles taps that fall outside the links; see
        // onAgreementTextClick.
        agreementText.setOnClickListener(this::onAgreementTextClick);

        view.findViewById(Ids.cancel_button).setOnClickListener(this::onCancelClick);
        view.findViewById(Ids.login_button).setOnClickListener(this::onLoginClick);
    }

    /**
     * Inner class, so it can call the fragment's openAgreementPage and getString. It opens the
     * terms URL taken from the AgreementLinks captured at setup and titles the page with the same
     * string shown in the notice.
     */
    public class UserAgreementSpan extends ClickableSpan {
        public final AgreementLinks links;

        public UserAgreementSpan(AgreementLinks links) {
            this.links = links;
        }

        @Override
        public void onClick(View widget) {
            openAgreementPage(links.getTermsUrl(), getString(StringRes.user_agreement));
        }
    }

    /**
     * Same as UserAgreementSpan, but for the privacy URL and the privacy_policy title.
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        public final AgreementLinks links;

        public PrivacyPolicySpan(AgreementLinks links) {
            this.links = links;
        }

        @Override
        public void onClick(View widget) {
            openAgreementPage(links.getPrivacyUrl(), getString(StringRes.privacy_policy));
        }
    }

    // Event Handlers

    public void onCancelClick(View view) {
        dismiss();
    }

    public void onAgreementTextClick(View view) {
        // A tap that selected no link text toggles the checkbox
        boolean mightBeLink = (agreementText.getSelectionStart() == agreementText.getSelectionEnd());
        if (mightBeLink) agreeBox.setChecked(!agreeBox.isChecked());
    }

    public void onLoginClick(View view) {
        // With the box unchecked, ViewUtils.resetError is applied to both agreement views and the
        // full notice text is shown as a toast. Nothing else is validated.
        if (!agreeBox.isChecked()) {
            ViewUtils.resetError(agreeBox);
            ViewUtils.resetError(agreementText);
            ToastUtils.showToast(requireContext(), agreementText.getText().toString());
            return;
        }

        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Fields are checked in order and only the first empty one is shaken; the dialog stays
        // open. Values are used as typed, so a username made only of spaces still passes.
        if (username.isEmpty()) {
            ViewUtils.resetError(usernameInput);
            ToastUtils.shakeView(usernameInput);
        } else if (password.isEmpty()) {
            ViewUtils.resetError(passwordInput);
            ToastUtils.shakeView(passwordInput);
        } else {
            // The dialog closes whether or not a listener is set.
            if (loginListener != null) loginListener.onLogin(username, password);
            dismiss();
        }
    }
}
