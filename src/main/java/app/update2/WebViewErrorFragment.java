/*
 * Shows a WebView error screen set up by an integer "code" argument that newArguments packs into a
 * Bundle. Once the layout is inflated, onViewCreated finds the message text and the two buttons,
 * then setupButtons wires them to the matching handler. Code 1 sets an update message and sends
 * the primary button to the WebView's store page. Any other code keeps the layout's own text and
 * makes the primary button send feedback. The secondary button always exits the app.
 */
package app.update2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.files.FeatureFlags;

import fragment.BaseFragment;
import res.Ids;
import res.Layouts;
import res.StringRes;

public class WebViewErrorFragment extends BaseFragment {

    public TextView messageView;
    public TextView primaryButton;
    public TextView secondaryButton;

    public static Bundle newArguments(int type) {
        Bundle arguments = new Bundle();
        arguments.putInt("code", type);
        return arguments;
    }

    public void onExitClick(View view) {
        exitApp();
    }

    public void onFeedbackClick(View view) {
        FeatureFlags.sendFeedback(requireContext());
    }

    public void onUpdateClick(View view) {
        // Opens the store page of the com.google.android.webview package through FeatureFlags.
        FeatureFlags.openStorePage(requireActivity(), "com.google.android.webview");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragment_webview_error, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageView = (TextView) view.findViewById(Ids.message_text);
        primaryButton = (TextView) view.findViewById(Ids.primary_button);
        secondaryButton = (TextView) view.findViewById(Ids.secondary_button);
        // Without arguments the code falls back to 0, which gives the feedback button.
        setupButtons(getArguments() == null ? 0 : getArguments().getInt("code"));
    }

    // code 1: the WebView needs an update, otherwise the primary button sends feedback
    public final void setupButtons(int code) {
        TextView button;
        View.OnClickListener clickListener;
        // Only this branch changes the texts; in the other branch the message and primary label
        // stay as the layout defines them.
        if (code == 1) {
            messageView.setText(StringRes.webview_update_message);
            primaryButton.setText(StringRes.update);
            button = primaryButton;
            clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WebViewErrorFragment.this.onUpdateClick(view);
                }
            };
        } else {
            button = primaryButton;
            clickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    WebViewErrorFragment.this.onFeedbackClick(view);
                }
            };
        }
        button.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                WebViewErrorFragment.this.onExitClick(view);
            }
        });
    }

    /**
     * finish closes the activity, then System.exit(0) ends the whole process, so code after a call
     * to this method does not run.
     */
    public final void exitApp() {
        requireActivity().finish();
        System.exit(0);
    }

}
