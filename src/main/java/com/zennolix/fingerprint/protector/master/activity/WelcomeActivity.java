/*
 * Shows the activity_welcome layout and waits for the start button. The button clears the new-user
 * flag both in memory and in PreferenceStore, then opens InitLockPasswordActivity with
 * is_init_new_user set to true and closes this screen.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import app.config.PreferenceStore;

/**
 * The first screen of a new user: what the app does, then on to setting the first password.
 */
public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.welcome_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.welcome_start) {
            // The welcome is seen once: the next start goes on to the password or the lock.
            AppConfig.getInstance(this).isNewUser = false;
            PreferenceStore.getInstance().putBoolean(this, "is_new_user", false);
            Intent intent = new Intent(this, InitLockPasswordActivity.class);
            // InitLockPasswordActivity receives this flag under the key is_init_new_user.
            intent.putExtra("is_init_new_user", true);
            startActivity(intent);
            // finish() removes the welcome from the back stack, so pressing back on the password
            // screen does not come back here.
            finish();
        }
    }
}
