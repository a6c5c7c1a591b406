/*
 * Shows the permission hint text supplied by PermissionState and closes when the "got it" view is
 * tapped; needsLock returns false for this screen.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import feedback2.BaseFeedbackActivity;

import com.zennolix.fingerprint.protector.master.R;

import permission.PermissionState;

public class PermissionAllowGuideActivity extends BaseFeedbackActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_enable_allow_guide);
        TextView allowGuideText = findViewById(R.id.allow_guide_tv);
        PermissionState permissionState = PermissionState.getInstance();
        String hint = permissionState.getPermissionHint(this);
        allowGuideText.setText(hint);
        findViewById(R.id.view_got_it).setOnClickListener(new GotItClickListener());
    }

    @Override
    public boolean needsLock() {
        return false;
    }

    /**
     * The tap only finishes the guide and changes no permission state.
     */
    public class GotItClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            PermissionAllowGuideActivity.this.finish();
        }
    }
}
