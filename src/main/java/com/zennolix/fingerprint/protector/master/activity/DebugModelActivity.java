/*
 * Builds its whole content in code as a single TextView and fills it from UserInfo in onCreate;
 * refreshPremiumState can be called again later to reread the value.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import app.config.UserInfo;

/**
 * The debug screen: it shows the user's premium state, which its billing actions (consuming a
 * test purchase) change.
 */
public class DebugModelActivity extends Activity {
    public TextView premiumStateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        premiumStateView = new TextView(this);
        setContentView(premiumStateView);
        refreshPremiumState();
    }

    public void refreshPremiumState() {
        // Guards against calls made before onCreate has created the view.
        if (premiumStateView != null) {
            premiumStateView.setText("premiumUserType: " + UserInfo.getInstance(this).premiumUserType);
        }
    }
}
