/*
 * onCreate walks the aliases from LauncherAliasManager, inserts a header whenever the type
 * changes, ticks the alias whose suffix matches the saved label, and feeds the flat list to a
 * three-column grid in which headers span the whole row. Confirm opens FakeIconConfirmDialog and
 * remembers the icon in appIcon. A MSG_SWITCH_ALIAS message on the main-thread handler then runs
 * switchAlias, which switches the alias and closes the screen.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;
import java.util.List;

import app.camouflage.IconCamouflage;
import app.config.AppConfig;
import app.dialog.FakeIconConfirmDialog;
import app.dialog.FakeIconEffectDialog;
import app.lock.adapter.FakeIconAdapter;
import app.lock.misc.LauncherAliasManager;
import callbacks.FakeIconActivityListener;
import feedback2.BaseFeedbackActivity;
import model.AppIconInfo;

/**
 * Icon camouflage: the launcher icons the app can wear, grouped (original, camera, browser). The
 * icon in use is ticked; confirming another one asks first, then switches the launcher alias a
 * few seconds later, while the effect dialog explains the launcher is updating.
 */
public class FakeIconActivity extends BaseFeedbackActivity implements View.OnClickListener, IconCamouflage.IconCamouflageListener {
    public static final int MSG_SWITCH_ALIAS = 10;

    public String currentIconName;
    public AppIconInfo currentIcon;
    public AppIconInfo selectedIcon;
    /** The icon being confirmed; switched to when the effect dialog's wait ends. */
    public AppIconInfo appIcon;
    public TextView confirmButton;
    public FakeIconEffectDialog effectDialog;
    public FakeIconAdapter adapter;

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SWITCH_ALIAS) {
                switchAlias();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_icon);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.icon_camouflage);

        currentIconName = AppConfig.getInstance(this).fakeIconLabel;
        // A null label is turned into an empty string so the comparison below always gets a
        // non-null value.
        if (currentIconName == null) {
            currentIconName = "";
        }
        List<AppIconInfo> aliases = LauncherAliasManager.getInstance().getAliases(this);
        List<AppIconInfo> items = new ArrayList<>();
        int lastType = -1;
        for (AppIconInfo info : aliases) {
            // A header is inserted only when the type changes, so aliases must arrive grouped by
            // type, or a type that recurs later gets a second header. For example, types 0, 0, 1
            // give: header 0, a, b, header 1, c.
            if (info.type != lastType) {
                items.add(AppIconInfo.category(this, info.type));
                lastType = info.type;
            }
            info.selected = TextUtils.equals(info.suffix, currentIconName);
            if (info.selected) {
                currentIcon = info;
            }
            items.add(info);
        }

        RecyclerView list = findViewById(R.id.rv_fake_icon);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        final List<AppIconInfo> rows = items;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the same list the adapter was given, so positions line up: a header fills
                // all 3 columns and an icon fills one.
                return rows.get(position).isCategory ? 3 : 1;
            }
        });
        list.setLayoutManager(layoutManager);
        adapter = new FakeIconAdapter(this, items);
        adapter.listener = new FakeIconActivityListener(this);
        list.setAdapter(adapter);

        confirmButton = findViewById(R.id.fake_icon_confirm);
        confirmButton.setOnClickListener(this);
        // A disabled button receives no clicks, so onClick cannot run for it until it is enabled.
        confirmButton.setAlpha(0.5f);
        confirmButton.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // appIcon is set before the dialog shows, so switchAlias later acts on the icon confirmed
        // here even if selectedIcon changes in the meantime.
        if (v.getId() == R.id.fake_icon_confirm && selectedIcon != null) {
            appIcon = selectedIcon;
            FakeIconConfirmDialog dialog = new FakeIconConfirmDialog(this, selectedIcon);
            dialog.callback = this;
            dialog.show();
        }
    }

    /** Turns the chosen launcher alias on and the old one off; the launcher then shows the new icon. */
    public final void switchAlias() {
        // The effect dialog is closed first so it does not outlive the activity that finish() ends
        // below.
        if (effectDialog != null && effectDialog.isShowing()) {
            effectDialog.dismiss();
        }
        if (appIcon == null) {
            return;
        }
        AppIconInfo old = currentIcon;
        // When no alias was ticked, because the saved label matched none, the first alias is taken
        // as the one to turn off, or appIcon itself if the list is empty.
        if (old == null) {
            List<AppIconInfo> aliases = LauncherAliasManager.getInstance().getAliases(this);
            old = aliases.isEmpty() ? appIcon : aliases.get(0);
        }
        LauncherAliasManager.getInstance().switchAlias(this, old, appIcon);
        currentIcon = appIcon;
        currentIconName = appIcon.suffix;
        finish();
    }

    @Override
    public void onDestroy() {
        // Removes any queued MSG_SWITCH_ALIAS so the handler, which holds this activity, cannot
        // switch the alias after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
