/*
 * Second page of the sync dialog, where sync is switched on or off and the base path is edited.
 * Each change goes straight to the view model: the checkbox through onSwitchChanged and the text
 * through TrimWatcher on every edit, so this page has no save step. The values are packed into a
 * config only when AccountFragment's save calls saveConfig. Tapping anywhere on the switch_holder
 * row toggles the checkbox, which fires the same listener.
 */
package app.sync;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import fragment.BaseFragment;
import res.R;

public class BasePathFragment extends BaseFragment {
    public SyncViewModel viewModel;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tab_first_button).setOnClickListener(this::onFirstTabClick);
        final CheckBox checkBox = view.findViewById(R.id.switch_button);
        final EditText basePathInput = view.findViewById(R.id.basepath_edittext);
        // Initial values are set before the listeners are attached, so filling the fields does not
        // write back to the view model.
        checkBox.setChecked(viewModel.isEnabled());
        basePathInput.setText(viewModel.getBasePath());
        view.findViewById(R.id.switch_holder).setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        checkBox.setOnCheckedChangeListener(this::onSwitchChanged);
        basePathInput.addTextChangedListener(new BasePathFragment.TrimWatcher());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (I0() != null) {
            viewModel = new ViewModelProvider(I0()).get(SyncViewModel.class);
        }
    }

    public void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        viewModel.setEnabled(isChecked);
    }

    public void onFirstTabClick(View view) {
        viewModel.setPage(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_basepath, container, false);
    }

    public class TrimWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text is stored while the field keeps what was typed, so " /dav " is
            // stored as "/dav".
            viewModel.setBasePath(s.toString().trim());
        }
    }
}
