/*
 * First page of the sync dialog, where the WebDAV endpoint, user and password are entered.
 * onCreate must set viewModel before onViewCreated reads the config from it. The password field
 * always starts empty, with a hint that depends on whether a password is already stored. Save
 * validates the fields and passes them to saveConfig; clear calls clearConfig.
 */
package app.sync;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import app.hash.ObjectHelper;
import fragment.BaseFragment;
import res.R;
import sync.WebDavConfig;
import util.ToastUtils;
import util.ViewUtils;

public class AccountFragment extends BaseFragment {
    public EditText firstInput, secondInput, passwordInput;
    /**
     * Null until onCreate, and it stays null when I0() returns null.
     */
    public SyncViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tab_second_button).setOnClickListener(this::onSecondTabClick);
        firstInput = view.findViewById(R.id.endpoint_edittext);
        secondInput = view.findViewById(R.id.webdav_account_edittext);
        passwordInput = view.findViewById(R.id.webdav_passwd_edittext);
        WebDavConfig config = viewModel.getConfig();
        firstInput.setText(config.getUrl());
        secondInput.setText(config.getUser());
        // The stored password is never shown. Leaving the field empty keeps it, provided the URL
        // and user are unchanged (see saveConfig).
        passwordInput.setText("");
        passwordInput.setHint(V0(TextUtils.isEmpty(config.getPass()) ? R.string.hint_enter_password : R.string.hint_enter_new_password));

        view.findViewById(R.id.clear_config_button).setOnClickListener(this::onClearClicked);
        view.findViewById(R.id.save_config_button).setOnClickListener(this::onSaveClicked);
    }

    /**
     * Fields are trimmed and checked in order: URL, then user, then password. The first failure
     * highlights that field and returns without saving.
     */
    public final void saveForm() {
        String url = firstInput.getText().toString().trim();
        if (url.isEmpty()) {
            ViewUtils.highlightError(firstInput);
            ToastUtils.showFieldHint(firstInput);
            return;
        }
        String user = secondInput.getText().toString().trim();
        if (user.isEmpty()) {
            ViewUtils.highlightError(secondInput);
            ToastUtils.showFieldHint(secondInput);
            return;
        }

        String pass = passwordInput.getText().toString().trim();

        // A blank password is accepted only when both URL and user equal the stored ones. Example:
        // stored user "a", typed user "b", empty password gives an error on the password field.
        if (pass.isEmpty() && (!ObjectHelper.equal(viewModel.getConfig().getUrl(), url) || !ObjectHelper.equal(viewModel.getConfig().getUser(), user))) {
            ViewUtils.highlightError(passwordInput);
            ToastUtils.showFieldHint(passwordInput);
            return;
        }

        viewModel.saveConfig(url, user, pass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (I0() != null) {
            viewModel = new ViewModelProvider(I0()).get(SyncViewModel.class);
        }
    }

    public void onSaveClicked(View view) {
        saveForm();
    }

    public void onClearClicked(View view) {
        viewModel.clearConfig();
    }

    public void onSecondTabClick(View view) {
        // Index 1 is BasePathFragment in the pager's adapter.
        viewModel.setPage(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account, container, false);
    }
}
