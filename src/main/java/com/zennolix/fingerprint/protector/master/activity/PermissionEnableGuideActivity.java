/*
 * Guide screen that asks the user to turn on a required permission, with the app name filled into
 * the tip text; taps on the "got it" view go to PermissionGuideClickListener, created with
 * argument 0.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.os.Bundle;
import android.widget.TextView;

import feedback2.BaseFeedbackActivity;

import com.zennolix.fingerprint.protector.master.R;

import listener.PermissionGuideClickListener;

public class PermissionEnableGuideActivity extends BaseFeedbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_guide);
        findViewById(R.id.view_got_it).setOnClickListener(new PermissionGuideClickListener(this, 0));
        TextView tipText = findViewById(R.id.turn_on_tip);
        // The full app name fills the placeholder in the tip string.
        String tip = getString(R.string.permission_required_turn_on_tip, getString(R.string.app_name));
        tipText.setText(tip);
    }

    @Override
    public boolean needsLock() {
        return false;
    }
}
