/*
 * start passes a theme id and a preview drawable id as extras. onCreate shows that drawable,
 * defaulting to bg_theme_default, and keeps the id, defaulting to "0". Apply writes the id to
 * AppConfig and to PreferenceStore under current_theme, posts a Sentinel on EventBus and closes
 * the screen.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.zennolix.fingerprint.protector.master.R;

import org.greenrobot.eventbus.EventBus;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.model.Sentinel;
import feedback2.BaseFeedbackActivity;

/**
 * A full-size preview of one lock screen theme; Apply makes it the lock screen's background.
 */
public class ThemeDetailActivity extends BaseFeedbackActivity implements View.OnClickListener {
    public static final String EXTRA_THEME_ID = "theme_id";
    public static final String EXTRA_PREVIEW_RES = "theme_preview_res";

    public String themeId;

    public static void start(Context context, String themeId, int previewRes) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(EXTRA_THEME_ID, themeId);
        intent.putExtra(EXTRA_PREVIEW_RES, previewRes);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.setting_theme);
        themeId = getIntent().getStringExtra(EXTRA_THEME_ID);
        // A missing extra falls back to "0", so Apply always stores a non-null id.
        if (themeId == null) {
            themeId = "0";
        }
        ImageView preview = findViewById(R.id.theme_preview);
        preview.setImageResource(getIntent().getIntExtra(EXTRA_PREVIEW_RES, R.drawable.bg_theme_default));
        findViewById(R.id.theme_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.theme_apply) {
            AppConfig.getInstance(this).currentTheme = themeId;
            // configVersion is bumped on every Apply, even when the same theme is applied again.
            AppConfig.getInstance(this).configVersion++;
            // The id is written to PreferenceStore as well as to the in-memory AppConfig field set
            // just above.
            PreferenceStore.getInstance().putString(this, "current_theme", themeId);
            // The theme list redraws its selection.
            EventBus.getDefault().post(new Sentinel());
            finish();
        }
    }
}
